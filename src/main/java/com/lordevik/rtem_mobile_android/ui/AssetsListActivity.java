/*
 * Lists assets handed over through SharedHolder in a RecyclerView, sorted by name, and can email
 * them. showAssets takes the shared list, sorts it and attaches an adapter that reads the same
 * list; tapping a row opens the asset details screen with that asset's id. confirmExport asks
 * first, then shows the progress overlay and runs exportAssets, which sends the list through
 * assetExporter and reports the outcome as a toast. setupToolbar has to run before confirmExport,
 * since it creates the overlay.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordevik.rtem_mobile_android.model.asset.Asset;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.service.error.BaseServiceException;
import com.lordevik.rtem_mobile_android.ui.util.ProgressOverlay;
import com.lordevik.rtem_mobile_android.ui.util.SharedHolder;
import com.lordevik.rtem_mobile_android.ui.util.dialog.DialogCallback;
import com.lordevik.rtem_mobile_android.ui.util.dialog.DialogHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AssetsListActivity extends AppCompatActivity {

    /**
     * Set by showAssets and read by the adapter and exportAssets; null until showAssets runs.
     */
    private List<Asset> assets;

    protected Toolbar toolbar;

    protected RecyclerView recyclerView;

    protected TextView emptyView;

    RtemApiClient assetExporter;

    protected ProgressOverlay progressDialog;

    protected void setupToolbar() {
        toolbar.setTitle(R.string.title_assets_list);
        setSupportActionBar(toolbar);

        progressDialog = new ProgressOverlay(this);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    protected void showAssets() {
        // The list from SharedHolder is sorted in place, so the holder sees the new order too.
        // Names compare with String.compareTo, which is case-sensitive: "Zeta" sorts before
        // "alpha". Each asset needs a non-null name.
        assets = (List<Asset>) SharedHolder.sharedValue;
        Collections.sort(assets, new Comparator<Asset>() {
            @Override
            public int compare(Asset a1, Asset a2) {
                return a1.getName().compareTo(a2.getName());
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AssetListAdapter assetListAdapter = new AssetListAdapter();
        recyclerView.setAdapter(assetListAdapter);
        // The empty message shows only when the adapter has no items, for example 0 assets;
        // otherwise it is hidden.
        emptyView.setVisibility(assetListAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    protected void closeScreen() {
        finish();
    }

    private class AssetListAdapter extends RecyclerView.Adapter<AssetListAdapter.AssetViewHolder> {

        @Override
        public AssetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCell(parent, viewType);
        }

        @Override
        public void onBindViewHolder(AssetViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return assets.size();
        }

        public AssetViewHolder createCell(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, since the
            // RecyclerView attaches the cell itself.
            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.map_marker_cell,
                    parent, false);
            TextView titleView = (TextView) view.findViewById(R.id.map_marker_title_text_view);
            TextView detailsView = (TextView) view.findViewById(R.id.map_marker_details_text_view);
            ImageView iconView = (ImageView) view.findViewById(R.id.map_marker_icon_image_view);

            return new AssetViewHolder(view, titleView, detailsView, iconView);
        }

        public void bindItem(AssetViewHolder holder, int position) {
            Asset asset = assets.get(position);
            holder.bind(asset.getName(),
                    asset.getAddress(),
                    asset.getIconResId());
        }

        class AssetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView titleView;
            private TextView detailsView;
            private ImageView iconView;

            AssetViewHolder(View cellView, TextView titleView, TextView detailsView, ImageView iconView) {
                super(cellView);
                cellView.setOnClickListener(this);
                this.titleView = titleView;
                this.detailsView = detailsView;
                this.iconView = iconView;
            }

            void bind(String title, String details, int iconResId) {
                this.titleView.setText(title);
                this.detailsView.setText(details);
                this.iconView.setImageResource(iconResId);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's position at click time, and it indexes the
                // same sorted list that bindItem used.
                Asset asset = assets.get(getAdapterPosition());
                // Opens the details screen with the asset's id as the "assetId" extra.
                AssetDetailsActivity_.intent(AssetsListActivity.this).assetId(asset.getId()).start();
            }
        }
    }

    protected void confirmExport(){
        DialogHelper.of(this).showOkDialog("Export Assets", "All listed assets will be sent to you by e-mail.", new DialogCallback() {
            @Override
            public void onResult() {
                progressDialog.show("Exporting Assets...");
                exportAssets();
            }
        });
    }

    /**
     * Runs on the calling thread; the finally block hides the overlay whether the export succeeds
     * or throws, and only BaseServiceException is turned into a toast.
     */
    protected void exportAssets(){
        try{
            assetExporter.exportAssetsToEmail(assets);
            DialogHelper.of(this).showToast("Assets successfully exported");
        }
        catch (BaseServiceException e) {
            DialogHelper.of(this).showToast(e.getMessage());
            e.printStackTrace();
        }
        finally {
            this.progressDialog.hide();
        }
    }




}
