/*
 * Drives barcode scan flows that either map an asset to a tag or look up a code, launching
 * ScanBarcodeActivity under request codes 1 to 4 and handling the results a subclass passes back.
 * Code 1 scans a complete asset code and opens the map detail screen. Code 2 scans an asset and
 * asks for confirmation, then requests code 3, whose tag serial is attached to the stored
 * selectedAsset. Code 4 opens an inquiry as Asset or Tag. selectedAsset and lastScannedCode carry
 * state from the asset step to the tag step, and a subclass fills the view fields before
 * updateButtons runs.
 */
package com.lordevik.rtem_mobile_android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Button;

import com.lordevik.rtem_mobile_android.Session;
import com.lordevik.rtem_mobile_android.model.AssetMapping;
import com.lordevik.rtem_mobile_android.model.ItemKind;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.AssetTypeFilter;
import com.lordevik.rtem_mobile_android.ui.AssetMapDetailActivity_;
import com.lordevik.rtem_mobile_android.ui.InquiryActivity_;
import com.lordevik.rtem_mobile_android.ui.ScanBarcodeActivity;
import com.lordevik.rtem_mobile_android.ui.util.AppNavigator;
import com.lordevik.rtem_mobile_android.ui.util.CodeFields;
import com.lordevik.rtem_mobile_android.ui.util.CodeParser;
import com.lordevik.rtem_mobile_android.ui.util.dialog.DialogCallback;
import com.lordevik.rtem_mobile_android.ui.util.dialog.DialogHelper;

public class TagScanFragmentBase extends Fragment {

	/**
	 * Assigned by a subclass once its view exists; updateButtons dereferences all three.
	 */
	protected View unavailableView;
	protected Button oneWireButton;
	protected Button gpsButton;
    
    /**
     * Set by each asset or inquiry scan and read by the tag step, which adds the tag id to it.
     */
    private AssetMapping selectedAsset = null;
    /**
     * Code of the last asset accepted by onAssetScanAgain; a tag scan equal to it is rejected, so
     * one barcode cannot serve as both asset and tag.
     */
    private String lastScannedCode = null;
    
    /**
     * Builds the mapping from a scanned code. For item type 1 the identity is keyA, or keyF when
     * keyA is absent; any other type, including null, uses the normalized serial of the whole
     * code. An F or W value that is no number, such as a serial "SN-0148", gives null.
     */
    private AssetMapping resolveAsset(String code, Integer itemType)
    {
    	CodeParser parser = new CodeParser();
    	CodeFields fields = parser.parse(code);
        String keyA = fields.keyA;
        String identity;
        // Item type 1 is identified by keyA, falling back to keyF
        if(null != itemType && itemType == 1) {
        	identity = (null != keyA) ? keyA : fields.keyF;
        } else {
        	identity = parser.normalizeSerial(code);
        }
    	return new AssetMapping(
                itemType,
                identity,
                keyA,
                toNumber(fields.keyF),
                toNumber(fields.keyW));
    }

    /**
     * Null gives null, and text such as "12a" or a value past Integer.MAX_VALUE also gives null
     * instead of throwing.
     */
    private Integer toNumber(String value)
    {
    	try {
    		return (null == value) ? null : Integer.parseInt(value);
    	} catch (NumberFormatException e) {
    		return null;
    	}
    }
    
    protected void scanAsset() {
        // Without tagging permission only a toast is shown and no scanner starts.
        if(AssetTypeFilter.canTagAsset()) {
		
			Intent intent = new Intent(getActivity(), ScanBarcodeActivity.class);
			intent.putExtra("title", "Scan Asset");
			startActivityForResult(intent, 1);
			
		} else {
    		DialogHelper.of(getActivity()).showToast("Submit a support request for permission if you need to Tag assets.");
		}
	}
	
	/**
	 * Same permission check as scanAsset, but request code 2 sends the result into the two-step
	 * asset-then-tag flow.
	 */
	protected void scanTag() {
        if(AssetTypeFilter.canTagAsset()) {
		
			Intent intent = new Intent(getActivity(), ScanBarcodeActivity.class);
			intent.putExtra("title", "Scan Asset");
			startActivityForResult(intent, 2);
			
		} else {
    		DialogHelper.of(getActivity()).showToast("Submit a support request for permission if you need to Tag assets.");
		}
	}
	
	void updateButtons() {
		// Without a session the login screen starts and no view is touched.
		if(!Session.hasAccess()) {
			AppNavigator.startLogin(getActivity());
			return;
		}
		
		// The high elevation draws unavailableView above sibling views of lower elevation.
		ViewCompat.setElevation(unavailableView, 9000f);	
	
		// The buttons are only greyed out; their listeners stay, and the permission is checked
		// again on each click.
		if(!(AssetTypeFilter.canTagAsset())) {
			oneWireButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.LightGray));
			gpsButton.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.LightGray));
		}
    }
	
	protected void onAssetScanned(int resultCode, String code)
    {
    	if(Activity.RESULT_OK == resultCode)
    	{
    		CodeParser parser = new CodeParser();
    		// An incomplete code reopens the scanner under request code 1, so scanning repeats
    		// until a complete code arrives or the user cancels.
    		if(parser.isComplete(code))
        	{
                selectedAsset = resolveAsset(code, 1);
                AssetMapDetailActivity_.intent(this).assetMapping(selectedAsset).start();
			}
        	else
        	{
	            Intent intent = new Intent(getActivity(), ScanBarcodeActivity.class);
	            intent.putExtra("title","Scan Asset");
	            startActivityForResult(intent, 1);
			}
    	}
    }
    
    protected void scanTagOrAsset() {
			Intent intent = new Intent(getActivity(), ScanBarcodeActivity.class);
			intent.putExtra("title", "Tag or Asset");
			startActivityForResult(intent, 4);
	}
    
    protected void onAssetScanAgain(int resultCode, String code)
    {
    	if(Activity.RESULT_OK == resultCode) {
    		CodeParser parser = new CodeParser();
    		if(parser.isComplete(code)) {
    			lastScannedCode = code;
    			// A null item type makes the identity the normalized serial of the whole code.
    			selectedAsset=resolveAsset(code, null);
    			DialogHelper.of(getActivity()).showOkDialog(
    					"Asset Scanned",
    					"Scanned asset with Id:"+selectedAsset.getAssetId()+", do you want to continue and scan the Tag?",
    					new DialogCallback(){
    						@Override
							public void onResult(){
							
								// Confirming starts the tag scan under request code 3, which
								// onTagScanned answers.
								Intent intent = new Intent(getActivity(), ScanBarcodeActivity.class);
								intent.putExtra("title","Scan Tag");
								startActivityForResult(intent, 3);
							}
						});

			} else {
	            Intent intent = new Intent(getActivity(), ScanBarcodeActivity.class);
	            intent.putExtra("title","Scan Asset");
	            startActivityForResult(intent, 2);
			}
    	}
    }
    
    protected void onTagScanned(int resultCode, String code) {
    	if(Activity.RESULT_OK == resultCode)
    	{
    		CodeParser parser = new CodeParser();
    		// A tag is accepted only if it has a serial and differs from lastScannedCode;
    		// otherwise the scanner reopens under code 3 with no title extra.
    		if(parser.hasSerial(code) && !code.equals(lastScannedCode)) {
    			selectedAsset.setTagId(parser.normalizeSerial(code));
                AssetMapDetailActivity_.intent(this).assetMapping(selectedAsset).start();
			} else {
				Intent intent = new Intent(getActivity(), ScanBarcodeActivity.class);
				startActivityForResult(intent, 3);
			}
    	}
    	else if(Activity.RESULT_CANCELED == resultCode)
    	{
    		// On cancel the tag id becomes empty, and after confirmation the detail screen opens
    		// with the asset only.
    		selectedAsset.setTagId("");
			DialogHelper.of(getActivity()).showOkDialog(
					"Could not Scan",
					"Was the tag illegible?",
					new DialogCallback(){
						@Override
						public void onResult(){
							AssetMapDetailActivity_.intent(TagScanFragmentBase.this).assetMapping(selectedAsset).start();
						}
					});
    	}
    }

	protected void onInquiryScanned(int resultCode, String code) {
    	if(Activity.RESULT_OK == resultCode)
    	{
    		CodeParser parser = new CodeParser();
    		// Codes that fail isUsable are dropped without any message.
    		if(parser.isUsable(code)) {
    			
    			selectedAsset = resolveAsset(code, null);
    			// A complete code is treated as an asset, and any other usable code as a tag.
    			ItemKind kind = (parser.isComplete(code)) ? ItemKind.Asset : ItemKind.Tag;
    			InquiryActivity_.intentBuilder(getActivity())
    					.assetMapping(selectedAsset)
                		.sourceType(kind)
                		.start();
			}
    	}
    }
}
