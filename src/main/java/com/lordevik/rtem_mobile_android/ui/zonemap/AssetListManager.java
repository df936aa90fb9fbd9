/*
 * Loads assets from RtemApiClient, either for a zone or for the visible map bounds, and shows them
 * as clustered markers through a ClusterManager installed as the map's camera-idle and
 * marker-click listener. A load runs as an AsyncTask that fetches pages on a background thread and
 * publishes each page to the UI thread, where it is appended to assets and added to the cluster
 * manager. The loading flag admits one load at a time and is cleared on completion or cancel.
 * markerIds maps asset names to icon resources, so getInfoView can tell asset markers from others.
 * Cluster info-window clicks open either one asset's details or a list of the cluster's assets.
 */
package com.lordevik.rtem_mobile_android.ui.zonemap;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Marker;
import com.lordevik.rtem_mobile_android.model.asset.Asset;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.service.error.BaseServiceException;
import com.lordevik.rtem_mobile_android.ui.AssetDetailsActivity_;
import com.lordevik.rtem_mobile_android.ui.AssetsListActivity_;
import com.lordevik.rtem_mobile_android.ui.fragments.BaseMapFragment;
import com.lordevik.rtem_mobile_android.ui.util.SharedHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AssetListManager implements com.google.maps.android.clustering.ClusterManager.OnClusterInfoWindowClickListener<Asset>, MapOverlay {
    /**
     * Fetches one page of at most limit assets starting at item offset; the load task calls it
     * again with growing offsets.
     */
    private interface PageLoader {
        List<Asset> loadPage(int limit, int offset) throws BaseServiceException;
    }

    private class AssetClusterRenderer extends com.google.maps.android.clustering.view.DefaultClusterRenderer<Asset> {
        
    	private AssetClusterRenderer(Context context, GoogleMap map, com.google.maps.android.clustering.ClusterManager<Asset> clusterManager) {
            super(context, map, clusterManager);
            // A minimum cluster size of 0 lets even a single asset render as a cluster, which is
            // why the size-1 cases below fill in asset details.
            this.setMinClusterSize(0);
        }

        @Override
        protected void onBeforeClusterRendered(com.google.maps.android.clustering.Cluster<Asset> cluster, MarkerOptions markerOptions) {
            if (cluster.getSize() == 1) {
                // A size-1 cluster takes its asset's name and address, so its info window reads
                // like a single marker's.
                Asset asset = (Asset) cluster.getItems().toArray()[0];
                markerOptions.title(asset.getName()).snippet(asset.getAddress()).anchor(0.5F, 0.5f);
            }
            super.onBeforeClusterRendered(cluster, markerOptions);
        }

        @Override
        protected void onBeforeClusterItemRendered(Asset asset, MarkerOptions markerOptions) {
            markerOptions.title(asset.getName()).snippet(asset.getAddress()).anchor(0.5F, 0.5F);
            super.onBeforeClusterItemRendered(asset, markerOptions);
        }


    }

    private class ZonePageLoader implements PageLoader {
        private Integer zoneId;

        private ZonePageLoader(Integer zoneId) {
            this.zoneId = zoneId;

        }

        @Override
        public List<Asset> loadPage(int limit, int offset) throws BaseServiceException {
            return assetService.searchAssetsInZone(zoneId, limit, offset);
        }
    }

    private class BoundsPageLoader implements PageLoader {
        private LatLngBounds bounds;

        private BoundsPageLoader(LatLngBounds bounds) {
            this.bounds = bounds;
        }

        @Override
        public List<Asset> loadPage(int limit, int offset) throws BaseServiceException {
            return assetService.searchAssetsInBounds(bounds, limit, offset);
        }
    }

    private class LoadTask extends AsyncTask<AssetListManager.PageLoader, Asset, String> {
        private final String tag = AssetListManager.class.toString();

        // Loads pages of 30 until a page comes back short or the task is cancelled
        private String loadPages(PageLoader... loaders) {
            int offset = 0;
            PageLoader pageLoader = loaders[0];
            while (true) {
                try {
                    // offset counts pages, so the item offset is offset*30: the third call asks
                    // for items 60 to 89.
                    List<Asset> assets = pageLoader.loadPage(30, offset * 30);
                    offset++;
                    // Each page goes to onProgressUpdate, which appends it on the UI thread.
                    publishProgress(assets.toArray(new Asset[assets.size()]));
                    boolean hasMoreResultsInPage = assets.size() == 30;
                    // Only a full page of 30 continues the loop; a page of 29, or cancellation,
                    // falls through to the success message.
                    if (!isCancelled() && hasMoreResultsInPage) {
                        continue;
                    }
                } catch (BaseServiceException baseServiceException) {
                    // A service error ends the loop with the error message, and pages already
                    // published stay in assets.
                    baseServiceException.printStackTrace();
                    return host.getString(R.string.error_loading_assets);
                }
                return host.getString(R.string.success_loading_assets);
            }
        }

        private void showResult(String message) {
            host.updateAssetCount();
            // An empty asset list replaces the message, even an error one.
            host.showToast(assets.isEmpty() ? host.getString(R.string.no_assets_found) : message);
            host.setFiltersLoading(false);
            loading.set(false);
            // Rebuilds the cluster items and markerIds from the complete assets list.
            reset();
        }

        private void addPage(Asset... assetArray) {
            List<Asset> fetchedAssets = Arrays.asList(assetArray);
            Log.d(tag, fetchedAssets.size() + " assets found");
            assets.addAll(fetchedAssets);
            host.updateAssetCount();
            addAssets(fetchedAssets);
        }

        @Override
        protected String doInBackground(PageLoader... pageLoaders) {
            return loadPages(pageLoaders);
        }

        @Override
        protected void onCancelled() {
            host.setFiltersLoading(false);
            host.setSearchButtonVisible(true);
            loading.set(false);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the first page, dropping the previous results.
            clear();
            host.setFiltersLoading(true);
        }

        @Override
        protected void onProgressUpdate(Asset... assetArray) {
            addPage(assetArray);
        }


    }

    private RtemApiClient assetService;
    private List<Asset> assets;
    /**
     * Set through compareAndSet in the load methods and cleared by showResult or onCancelled.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private com.google.maps.android.clustering.ClusterManager<Asset> clusterManager;
    private BaseMapFragment host;
    private LoadTask loadTask;
    /**
     * Asset name to icon resource id; names double as marker titles, so assets sharing a name
     * share one entry.
     */
    private Map<String, Integer> markerIds = new HashMap<>();
    private GoogleMap map;
    private float zoomThreshold;

    /**
     * The cluster manager takes the map's camera-idle and marker-click events, so it re-clusters
     * as the camera moves; this object receives cluster info-window clicks.
     */
    AssetListManager(BaseMapFragment host, RtemApiClient assetService, GoogleMap map, float zoomThreshold) {
        this.host = host;
        this.assetService = assetService;
        this.map = map;
        this.assets = new ArrayList<>();
        this.zoomThreshold = zoomThreshold;
        FragmentActivity activity = host.getActivity();
        clusterManager = new com.google.maps.android.clustering.ClusterManager<>(activity, map);
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);
        clusterManager.setRenderer(new AssetClusterRenderer(activity, map, clusterManager));
        clusterManager.setOnClusterInfoWindowClickListener(this);
    }

    private void addAssets(List<Asset> addedAssets) {
        this.clusterManager.addItems(addedAssets);
        // Calling cluster() after addItems is what makes the new items appear.
        this.clusterManager.cluster();

        for (Asset addedAsset: addedAssets) {
            // Keyed by name because getInfoView looks markers up by their title.
            this.markerIds.put(addedAsset.getName(), Integer.valueOf(addedAsset.getIconResId()));
        }
    }

    private LatLngBounds currentBounds() {
        return map.getProjection().getVisibleRegion().latLngBounds;
    }

    private void reset() {
        markerIds.clear();
        clusterManager.clearItems();
        addAssets(this.assets);
    }

    public void addAsset(Asset asset) {
        // Adding one asset discards all current results first, leaving only this asset.
        clear();
        assets.add(asset);
        host.updateAssetCount();
        addAssets(Collections.singletonList(asset));
    }

    public void cancelLoading() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public boolean contains(Marker marker) {
        // Only markers in the cluster marker collection count as belonging to this overlay.
        return clusterManager.getClusterMarkerCollection().getMarkers().contains(marker);
    }

    @Override
    public void clear() {
        markerIds.clear();
        clusterManager.clearItems();
        assets.clear();
    }

    public int countVisible() {
        // Counts only assets inside the region visible at the time of the call.
        int count = 0;
        LatLngBounds currentBounds = currentBounds();

        for (Asset asset: assets) {
            if (currentBounds.contains(asset.getPosition())) {
                count++;
            }
        }

        return count;
    }

    @Override
    public void focusMarker(Marker marker) {
        if (!contains(marker)) {
            return;
        }

        // Zooms to zoomThreshold, the level from which getInfoView offers a window for markers not
        // found in markerIds.
        map.animateCamera(com.google.android.m4b.maps.CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoomThreshold));
    }

    @Override
    public View getInfoView(Marker marker) {
        MapInfoWindow infoWindow = MapInfoWindow.create(host.getActivity());
        // Assets known in markerIds get a full window. Other markers show the cluster_click_window
        // title only when the camera zoom is at or above zoomThreshold.
        if (markerIds.get(marker.getTitle()) != null) {
            infoWindow.bind(marker, markerIds.get(marker.getTitle()));
        } else if (map.getCameraPosition().zoom >= zoomThreshold) {
            infoWindow.titleView.setVisibility(View.VISIBLE);
            infoWindow.titleView.setText(host.getString(R.string.cluster_click_window));
            infoWindow.subtitleView.setVisibility(View.GONE);
            infoWindow.zoneIcon.setVisibility(View.GONE);

        } else {
            return null; // Null for info view indicates that no info should be shown
        }

        return infoWindow.getView();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (contains(marker)) {
            // Forwarding lets the cluster manager dispatch the click to onClusterInfoWindowClick.
            clusterManager.onInfoWindowClick(marker);
        }
    }

    @Override
    public void onOtherMarkerSelected(Marker marker) {
        if (contains(marker)) {
            clusterManager.onMarkerClick(marker);
        }
    }

    @Override
    public void refresh() {
        // The search button is shown again only when no load is running.
        if (!loading.get()) {
            host.setSearchButtonVisible(true);
        }
    }

    public void loadAssetsInZone(Integer zoneId) {
        // Requests made while a load is running do nothing, because only one caller can flip the
        // flag from false to true.
        if (loading.compareAndSet(false, true)) {
            cancelLoading();
            // reset redraws the current assets, and onPreExecute then clears them for the new
            // load.
            reset();
            loadTask = new LoadTask();
            loadTask.execute(new PageLoader[]{new ZonePageLoader(zoneId)});
        }
    }

    public void loadAssetsInBounds() {
        if (loading.compareAndSet(false, true)) {
            cancelLoading();
            reset();
            loadTask = new LoadTask();
            // The bounds are captured here, so camera moves during the load do not change what it
            // fetches.
            loadTask.execute(new PageLoader[]{new BoundsPageLoader(currentBounds())});
        }
    }

    @Override
    public void onClusterInfoWindowClick(com.google.maps.android.clustering.Cluster<Asset> cluster) {
        if (cluster.getSize() == 1) {
            Asset asset = (Asset) cluster.getItems().toArray()[0];
            AssetDetailsActivity_.intent(host.getActivity()).assetId(asset.getId()).start();
        } else {
            // Multi-asset clusters pass their items through the static SharedHolder.sharedValue,
            // and the list screen starts without extras.
            SharedHolder.sharedValue = cluster.getItems();
            AssetsListActivity_.intent(host.getActivity()).start();
        }
    }

    public List<Asset> visibleAssets() {
        // Same bounds test as countVisible, returning the matching assets in list order.
        List<Asset> result = new ArrayList<>();
        for (Asset asset: assets) {
            if (currentBounds().contains(asset.getPosition())) {
                result.add(asset);
            }
        }

        return result;
    }
}
