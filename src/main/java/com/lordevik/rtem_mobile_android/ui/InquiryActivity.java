/*
 * Shows one asset-to-tag mapping inquiry as a list of cards. loadMapping asks the API client for
 * the records linked to assetMapping, and MappingAdapter puts the head record at row 0 with its
 * related records below it; sourceType decides whether the head is the asset or the tag. Each
 * related card has a delete button that leads to confirmDelete, then deleteMapping, then
 * loadMapping again, so the list is rebuilt from the server after every delete. API callbacks do
 * all view work through runOnUiThread, because the subclass runs loadMapping and deleteMapping on
 * a background executor. A failed or empty inquiry closes the screen.
 */
package com.lordevik.rtem_mobile_android.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lordevik.rtem_mobile_android.model.AssetMapping;
import com.lordevik.rtem_mobile_android.model.ItemKind;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.ResultCallback;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.service.response.TrackingResponse;
import com.lordevik.rtem_mobile_android.ui.util.DeviceStatusMapper;
import com.lordevik.rtem_mobile_android.ui.util.ProgressOverlay;
import com.lordevik.rtem_mobile_android.ui.util.TextLineHelper;
import com.lordevik.rtem_mobile_android.ui.util.dialog.DialogCallback;
import com.lordevik.rtem_mobile_android.ui.util.dialog.DialogHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class InquiryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The mapping to look up and the kind of its source record. The subclass fills both from
     * intent extras before setupViews starts the first load, and sourceType picks which response
     * list supplies the head record.
     */
    AssetMapping assetMapping;
    ItemKind sourceType;

    /**
     * Both are bound by the subclass from the content layout and must be set before setupViews
     * runs, because it calls methods on each.
     */
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;

    ProgressOverlay progress;
    /**
     * A new adapter replaces this one on each successful load; the old one is not updated in
     * place.
     */
    MappingAdapter adapter;

    /**
     * Assigned by the subclass during creation; every load and delete goes through it.
     */
    RtemApiClient apiClient;

    /**
     * Says which record heads the list: an asset followed by its tags, or a tag followed by its
     * assets. MappingAdapter uses it to decide the row count, the row types and which rows can be
     * deleted.
     */
    public enum ViewMode {
        AssetAndRelatedTags,
        TagAndRelatedAssets
    }

    /**
     * Only the dialog's OK result reaches deleteMapping, so dismissing the dialog leaves the
     * mapping untouched.
     */
    public void confirmDelete(final AssetMapping mapping) {
        DialogHelper.of(this).showOkDialog("Delete Mapping",
                "Are you sure you want to delete this mapping?",
                new DialogCallback() {
                    @Override
                    public void onResult() {
                        deleteMapping(mapping);
                    }
                });
    }

    /**
     * Shows the overlay and then issues the delete. Both outcomes hide the overlay on the UI
     * thread, and only success reloads the list so the removed row disappears.
     */
    public void deleteMapping(AssetMapping mapping) {
        progress.show("Deleting Mapping");
        apiClient.deleteMapping(mapping, new ResultCallback<Void>() {
            @Override
            public void onError(final Throwable error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.hide();
                        Toast.makeText(InquiryActivity.this, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        error.printStackTrace();
                    }
                });
            }

            @Override
            public void onSuccess(Void result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.hide();
                        Toast.makeText(InquiryActivity.this, "Deleted mapping sucessfully", Toast.LENGTH_SHORT).show();
                        // Reloading rebuilds the adapter from the server's current state instead
                        // of removing the row locally.
                        loadMapping();
                    }
                });
            }
        });
    }

    /**
     * Must run after recyclerView, refreshLayout, apiClient and the extras are set, because it
     * ends by starting the first load. The overlay is created here, before loadMapping calls
     * progress.show.
     */
    protected void setupViews() {
        refreshLayout.setOnRefreshListener(this);
        progress = new ProgressOverlay(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadMapping();
    }

    /**
     * Fetches the mapping and rebuilds the adapter. The overlay and the pull-to-refresh spinner
     * are cleared before the response is examined, so they stop in every success case, including
     * the empty one that is sent on to onError.
     */
    public void loadMapping() {
        progress.show("Loading Mapping");
        apiClient.inquireMapping(assetMapping, sourceType, new ResultCallback<TrackingResponse>() {
            @Override
            public void onSuccess(TrackingResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.hide();
                        refreshLayout.setRefreshing(false);
                    }
                });
                // A missing head record (the first asset for an Asset source, else the first tag)
                // counts as "no mapping".
                if ((sourceType == ItemKind.Asset ? response.payload.assets : response.payload.tags).isEmpty()) {
                    // Sending the empty result through onError gives it the same handling as a
                    // failed request: a toast, then the screen closes.
                    onError(new Exception("No mapping found"));
                } else {
                    // Example: for an Asset source whose response holds one asset and three tags,
                    // the adapter gets that asset as head and the three tags as related rows, four
                    // rows in all. Only the first record of the head list is used.
                    if (sourceType == ItemKind.Asset) {
                        adapter = new MappingAdapter(response.payload.assets.get(0), response.payload.tags);
                    } else {
                        adapter = new MappingAdapter(response.payload.tags.get(0), response.payload.assets);
                    }
                    // The adapter is built on the callback thread but handed to the RecyclerView
                    // only inside runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onError(final Throwable error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.hide();
                        error.printStackTrace();
                        Toast.makeText(InquiryActivity.this, error.getMessage(), Toast.LENGTH_LONG ).show();
                        Log.d("InquiryMapping Failure", String.valueOf(error.getMessage()));
                        // Calling the superclass's back handling closes this screen after any
                        // failure, so the user goes back instead of seeing an empty list.
                        InquiryActivity.super.onBackPressed();
                    }
                });
            }
        });
    }

    /**
     * Stops the swipe spinner at once and lets the progress overlay shown by loadMapping signal
     * the reload.
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
        loadMapping();
    }

    /**
     * Renders asset cards and tag cards in one list. Only the fields for the active mode are
     * filled: asset and tags for AssetAndRelatedTags, tag and assets for TagAndRelatedAssets. The
     * other two stay null in that mode.
     */
    private class MappingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type ids returned by getItemViewType and checked in onCreateViewHolder.
         */
        private final int assetViewType = 0;
        private final int tagViewType = 1;

        private ViewMode mode;
        TrackingResponse.TagRecord tag;
        List<TrackingResponse.TagRecord> tags;
        TrackingResponse.AssetRecord asset;
        List<TrackingResponse.AssetRecord> assets;

        /**
         * Holds the views of one asset card. It keeps the record it last bound, so a delete click
         * acts on whatever this recycled holder currently shows.
         */
        class AssetViewHolder extends RecyclerView.ViewHolder {
            private TextLineHelper textHelper;
            private TextView title;
            private TextView status;
            private TextView taggedOn;
            private TextView taggedBy;
            private TextView deleteButton;
            private TrackingResponse.AssetRecord asset;

            AssetViewHolder(View view) {
                super(view);
                textHelper = new TextLineHelper(view, InquiryActivity.this);
                title = (TextView) view.findViewById(R.id.custom_cardview_asset_title);
                status = (TextView) view.findViewById(R.id.custom_cardview_asset_status);
                taggedOn = (TextView) view.findViewById(R.id.custom_cardview_asset_tagged_on);
                taggedBy = (TextView) view.findViewById(R.id.custom_cardview_asset_tagged_by);
                deleteButton = (TextView) view.findViewById(R.id.custom_cardview_asset_delete_button);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAssetDelete(asset);
                    }
                });
            }

            /**
             * Fills the card from the record and returns the holder so the visibility setters can
             * be chained. The tagged-on value passes through formatDate first.
             */
            AssetViewHolder bind(TrackingResponse.AssetRecord asset) {
                this.asset = asset;
                title.setText(getString(R.string.custom_cardview_asset_title, asset.assetId));
                textHelper.setTextOrHide(status, DeviceStatusMapper.getInstance().labelForCode(asset.assetStatusCode));
                textHelper.setTextOrHide(taggedOn, formatDate(asset.createdOn));
                textHelper.setTextOrHide(taggedBy, asset.createdBy);
                return this;
            }

            /**
             * Toggles the whole tagged-on and tagged-by lines, labels included; bind touches only
             * the value views.
             */
            AssetViewHolder setTaggedOnVisible(boolean visible) {
                itemView.findViewById(R.id.custom_cardview_asset_tagged_on_line).setVisibility(visible ? View.VISIBLE : View.GONE);
                itemView.findViewById(R.id.custom_cardview_asset_tagged_by_line).setVisibility(visible ? View.VISIBLE : View.GONE);
                return this;
            }

            AssetViewHolder setDeleteVisible(boolean visible) {
                deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                return this;
            }
        }

        /**
         * The tag-card counterpart of AssetViewHolder. It also keeps the last bound record for its
         * delete button.
         */
        class TagViewHolder extends RecyclerView.ViewHolder {
            private TextLineHelper textHelper;
            private TextView title;
            private TextView trackingSourceName;
            private TextView tagModel;
            private TextView lastDetection;
            private TextView dailyFrequency;
            private TextView driverName;
            private TextView priorDriverName;
            private TextView affinity;
            private TextView priorAffinity;
            private TextView lastOneWire;
            private TextView batteryLevel;
            private TextView errorCount;
            private TextView overLast;
            private TextView taggedOn;
            private TextView taggedBy;
            private TextView deleteButton;
            private TrackingResponse.TagRecord tag;

            TagViewHolder(View view) {
                super(view);
                textHelper = new TextLineHelper(view, InquiryActivity.this);
                title = (TextView) view.findViewById(R.id.custom_cardview_tag_title);
                trackingSourceName = (TextView) view.findViewById(R.id.custom_cardview_tag_tracking_source_name);
                tagModel = (TextView) view.findViewById(R.id.custom_cardview_tag_tag_model);
                lastDetection = (TextView) view.findViewById(R.id.custom_cardview_tag_last_detection);
                dailyFrequency = (TextView) view.findViewById(R.id.custom_cardview_tag_daily_frequency);
                driverName = (TextView) view.findViewById(R.id.custom_cardview_tag_driver_name);
                priorDriverName = (TextView) view.findViewById(R.id.custom_cardview_tag_prior_driver_name);
                affinity = (TextView) view.findViewById(R.id.custom_cardview_tag_affinity);
                priorAffinity = (TextView) view.findViewById(R.id.custom_cardview_tag_prior_affinity);
                lastOneWire = (TextView) view.findViewById(R.id.custom_cardview_tag_last_one_wire_detection);
                batteryLevel = (TextView) view.findViewById(R.id.custom_cardview_tag_battery_level);
                errorCount = (TextView) view.findViewById(R.id.custom_cardview_tag_error_count);
                overLast = (TextView) view.findViewById(R.id.custom_cardview_tag_over_last);
                taggedOn = (TextView) view.findViewById(R.id.custom_cardview_tag_tagged_on);
                taggedBy = (TextView) view.findViewById(R.id.custom_cardview_tag_tagged_by);
                deleteButton = (TextView) view.findViewById(R.id.custom_cardview_tag_delete_button);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTagDelete(tag);
                    }
                });
            }

            TagViewHolder bind(TrackingResponse.TagRecord tag) {
                this.tag = tag;
                title.setText(getString(R.string.custom_cardview_tag_title, tag.trackingId));
                textHelper.setTextOrHide(trackingSourceName, tag.trackingSourceName);
                textHelper.setTextOrHide(tagModel, tag.tagModel);
                textHelper.setTextOrHide(lastDetection, tag.lastDetection);
                textHelper.setTextOrHide(dailyFrequency, tag.dailyFrequency);
                textHelper.setTextOrHide(driverName, tag.driverName);
                textHelper.setTextOrHide(priorDriverName, tag.priorDriverName);
                textHelper.setTextOrHide(affinity, tag.affinity);
                textHelper.setTextOrHide(priorAffinity, tag.priorAffinity);
                textHelper.setTextOrHide(lastOneWire, tag.lastOneWireDetected);
                textHelper.setTextOrHide(batteryLevel, tag.batteryLevel);
                textHelper.setTextOrHide(errorCount, tag.errorCount);
                textHelper.setTextOrHide(overLast, tag.overLastXDays);
                textHelper.setTextOrHide(taggedOn, formatDate(tag.createdOn));
                textHelper.setTextOrHide(taggedBy, tag.createdBy);
                return this;
            }

            TagViewHolder setTaggedOnVisible(boolean visible) {
                itemView.findViewById(R.id.custom_cardview_tag_tagged_on_line).setVisibility(visible ? View.VISIBLE : View.GONE);
                itemView.findViewById(R.id.custom_cardview_tag_tagged_by_line).setVisibility(visible ? View.VISIBLE : View.GONE);
                return this;
            }

            TagViewHolder setDeleteVisible(boolean visible) {
                deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                return this;
            }
        }

        /**
         * Asset-headed list: row 0 is the asset and rows 1 to n are its tags.
         */
        MappingAdapter(TrackingResponse.AssetRecord asset, List<TrackingResponse.TagRecord> tags) {
            mode = ViewMode.AssetAndRelatedTags;
            this.asset = asset;
            this.tags = tags;
        }

        /**
         * Tag-headed list: row 0 is the tag and rows 1 to n are its assets.
         */
        MappingAdapter(TrackingResponse.TagRecord tag, List<TrackingResponse.AssetRecord> assets) {
            mode = ViewMode.TagAndRelatedAssets;
            this.tag = tag;
            this.assets = assets;
        }

        /**
         * Reads a server timestamp as UTC and rewrites it in the device's default zone, with a
         * 12-hour clock and the zone name in parentheses. Null comes back as null. A string that
         * does not match the input pattern is returned unchanged after its parse error is printed.
         */
        private String formatDate(String date) {
            String result = date;
            if (result != null) {
                DateFormat from = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
                from.setTimeZone(TimeZone.getTimeZone("UTC"));
                DateFormat to = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa '('z')'", Locale.ENGLISH);
                to.setTimeZone(TimeZone.getDefault());
                try {
                    result = to.format(from.parse(result));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        /**
         * One row for the head record plus one per related record; for example, a tag with two
         * assets gives 3 rows. The final 0 covers a mode that neither constructor sets.
         */
        @Override
        public int getItemCount() {
            return mode == ViewMode.AssetAndRelatedTags ?
                    tags.size() + 1 :
                    (mode == ViewMode.TagAndRelatedAssets ? assets.size() + 1 : 0);
        }

        /**
         * Row 0 gets the head's type and every later row gets the other type: an asset then tags
         * in AssetAndRelatedTags, a tag then assets in TagAndRelatedAssets.
         */
        @Override
        public int getItemViewType(int position) {
            // Main at top
            return (mode == ViewMode.AssetAndRelatedTags && position == 0) ||
                    (mode == ViewMode.TagAndRelatedAssets && position > 0) ?
                            assetViewType : tagViewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            RecyclerView.ViewHolder viewHolder;
            if (viewType == assetViewType) {
                View v = LayoutInflater.from(InquiryActivity.this)
                        .inflate(R.layout.custom_cardview_asset, viewGroup, false);
                viewHolder = new AssetViewHolder(v);
            } else {
                View v = LayoutInflater.from(InquiryActivity.this)
                        .inflate(R.layout.custom_cardview_tag, viewGroup, false);
                viewHolder = new TagViewHolder(v);
            }

            return viewHolder;
        }

        /**
         * Related rows are read at position - 1 because row 0 is the head. The head card hides its
         * tagged-on lines and its delete button while related cards show both, so only a link can
         * be deleted, never the head record itself.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AssetViewHolder) {
                final boolean displayAsAsset = mode == ViewMode.AssetAndRelatedTags;
                ((AssetViewHolder) holder)
                        .bind(displayAsAsset ? asset : assets.get(position - 1))
                        .setTaggedOnVisible(!displayAsAsset)
                        .setDeleteVisible(!displayAsAsset);
            } else {
                final boolean displayAsTag = mode == ViewMode.TagAndRelatedAssets;
                ((TagViewHolder) holder)
                        .bind(displayAsTag ? tag : tags.get(position - 1))
                        .setTaggedOnVisible(!displayAsTag)
                        .setDeleteVisible(!displayAsTag);
            }
        }

        /**
         * Builds the mapping to delete from the head tag and the clicked asset. Asset cards show
         * delete only in tag-headed mode, which is the mode where tag is set.
         */
        void onAssetDelete(TrackingResponse.AssetRecord asset) {
            confirmDelete(new AssetMapping(tag.trackingSourceId, tag.trackingId, asset.assetId, null, null, asset.ruk));
        }

        /**
         * Builds the mapping from the clicked tag and the head asset. Here the unqualified asset
         * means the adapter's head asset, because the parameter is a tag. Tag cards show delete
         * only in asset-headed mode, which is the mode where asset is set.
         */
        void onTagDelete(TrackingResponse.TagRecord tag) {
            confirmDelete(new AssetMapping(tag.trackingSourceId, tag.trackingId, this.asset.assetId, null, null, asset.ruk));
        }
    }
}
