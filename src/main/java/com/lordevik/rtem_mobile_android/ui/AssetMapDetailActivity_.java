/*
 * Binds AssetMapDetailActivity to its layout, services, intent extras and saved state, and routes
 * camera results, menu actions and submission. init_ runs inside onCreate before views exist: it
 * sets mappingService and offlineQueue, reads the assetMapping extra and restores the picture
 * flags and file names. setContentView then triggers onViewChanged, which binds views, attaches
 * click handlers and calls initForm last. onActivityResult dispatches the two capture request
 * codes, onSaveInstanceState writes the four picture fields restoreState reads, submitMapping is
 * moved to a background executor, and MapDetailIntentBuilder_ launches the screen from a support
 * fragment.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.lordevik.rtem_mobile_android.model.AssetMapping;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemServiceSingleton;
import com.lordevik.rtem_mobile_android.service.queue.AppRequestQueue;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssetMapDetailActivity_
    extends AssetMapDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the registration in init_ land on this activity's own notifier; the previous one
        // is restored after super.onCreate, and setContentView notifies the field directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_asset_map_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mappingService = RtemServiceSingleton.getInstance(this);
        offlineQueue = AppRequestQueue.getInstance(this);
        // Extras come first, then restoreState, both before views bind, so initForm sees assetMapping and
        // the restored picture flags and names.
        readIntentExtras();
        restoreState(savedInstanceState);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads the "assetMapping" extra only; the form is not refilled from the new value.
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the save action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Null on first launch, leaving both flags false and both names null; the keys must match
        // those written in onSaveInstanceState.
        if (savedInstanceState!= null) {
            hasAssetPicture = savedInstanceState.getBoolean("hasAssetPicture");
            assetPictureName = savedInstanceState.getString("assetPictureName");
            hasInstallationPicture = savedInstanceState.getBoolean("hasInstallationPicture");
            installationPictureName = savedInstanceState.getString("installationPictureName");
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras!= null) {
            if (extras.containsKey("assetMapping")) {
                // Without the "assetMapping" extra, assetMapping stays as it was, null on first launch,
                // and initForm reads it.
                this.assetMapping = ((AssetMapping) extras.getSerializable("assetMapping"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        this.assetIdEditText = ((EditText) hasViews.internalFindViewById(R.id.assetIdEditText));
        this.tagIdEditText = ((EditText) hasViews.internalFindViewById(R.id.tagIdEditText));
        this.assetButtonBackground = hasViews.internalFindViewById(R.id.assetButtonBackground);
        this.installationButtonBackground = hasViews.internalFindViewById(R.id.installationButtonBackground);
        this.assetThumbnail = ((ImageView) hasViews.internalFindViewById(R.id.asset_thumbnail));
        this.installationThumbnail = ((ImageView) hasViews.internalFindViewById(R.id.installation_thumbnail));
        // The photo buttons are not stored in fields; they are looked up only to attach click
        // handlers.
        View view_assetPhotoButton = hasViews.internalFindViewById(R.id.assetPhotoButton);
        View view_installationPhotoButton = hasViews.internalFindViewById(R.id.installationPhotoButton);
        if (tagIdEditText!= null) {
            // A click on the tag field itself empties its text through clearTagId.
            tagIdEditText.setOnClickListener(
                new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AssetMapDetailActivity_.this.clearTagId();
                    }

                });
        }
        if (view_assetPhotoButton!= null) {
            view_assetPhotoButton.setOnClickListener(
                new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AssetMapDetailActivity_.this.takeAssetPicture();
                    }

                });
        }
        if (view_installationPhotoButton!= null) {
            view_installationPhotoButton.setOnClickListener(
                new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AssetMapDetailActivity_.this.takeInstallationPicture();
                    }

                });
        }
        // Called only after every view field is assigned, since initForm reads and fills them.
        initForm();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails with ClassCastException at the
        // caller's assignment.
        return ((T)(this.findViewById(id)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes other than the two picture requests are ignored. Example: a cancelled asset
        // capture arrives as REQUEST_ASSET_PICTURE with a non-OK code and changes nothing.
        switch (requestCode) {
            case REQUEST_ASSET_PICTURE:
                onAssetPictureResult(resultCode);
                break;
            case REQUEST_INSTALLATION_PICTURE:
                onInstallationPictureResult(resultCode);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves flags and file names, not bitmaps; after a restore initForm rebuilds the
        // thumbnails from those files.
        outState.putBoolean("hasAssetPicture", this.hasAssetPicture);
        outState.putString("assetPictureName", this.assetPictureName);
        outState.putBoolean("hasInstallationPicture", this.hasInstallationPicture);
        outState.putString("installationPictureName", this.installationPictureName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Save copies the typed tag ID into the mapping and starts the background submission.
            case R.id.action_save:
                saveMapping();
                return true;
            case android.R.id.home:
                closeScreen();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void submitMapping() {
        // The base checks, dialogs and request run on a background thread; anything thrown reaches
        // the default uncaught exception handler instead of being lost.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        AssetMapDetailActivity_.super.submitMapping();
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            });
    }

    /**
     * Example: intent(fragment).assetMapping(mapping).startForResult(code) starts this screen from
     * the fragment so the result returns to that fragment.
     */
    public static AssetMapDetailActivity_.MapDetailIntentBuilder_ intent(Fragment supportFragment) {
        return new AssetMapDetailActivity_.MapDetailIntentBuilder_(supportFragment);
    }

    public static class MapDetailIntentBuilder_
        extends ActivityIntentBuilder<AssetMapDetailActivity_.MapDetailIntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public MapDetailIntentBuilder_(Fragment fragment) {
            // Takes the context from the fragment's activity and keeps the fragment, so
            // startForResult can deliver the result to it.
            super(fragment.getActivity(), AssetMapDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        public AssetMapDetailActivity_.MapDetailIntentBuilder_ assetMapping(AssetMapping assetMapping) {
            return super.extra("assetMapping", assetMapping);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The constructor always sets fragmentSupport_ and nothing here assigns fragment_, so
            // the first branch is the one taken.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
