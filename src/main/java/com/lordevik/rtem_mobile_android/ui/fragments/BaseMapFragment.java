/*
 * Map screen that loads zone overlays and asset markers around the camera and forwards the chosen
 * location to its host activity. setupMap requests the map and creates the ZoneMapController. When
 * the map arrives, onMapReady(GoogleMap) attaches the controller, turns on my-location if
 * permitted and takes the zone and asset managers from it. The no-argument onMapReady refreshes
 * zones and shows centralMarker once. Two loading flags drive the shared progress bar, and filter
 * results lead back into refreshAssets.
 */
package com.lordevik.rtem_mobile_android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.model.LatLng;
import com.lordevik.rtem_mobile_android.model.MapItem;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.model.asset.Asset;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.filter.FilterStore;
import com.lordevik.rtem_mobile_android.filter.FilterType;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.AssetTypeFilter;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.service.queue.RequestQueue;
import com.lordevik.rtem_mobile_android.ui.AssetsListActivity_;
import com.lordevik.rtem_mobile_android.ui.FilterSettingsActivity_;
import com.lordevik.rtem_mobile_android.ui.zonemap.AssetListManager;
import com.lordevik.rtem_mobile_android.ui.zonemap.ZoneMapController;
import com.lordevik.rtem_mobile_android.ui.zonemap.ZoneOverlay;
import com.lordevik.rtem_mobile_android.ui.util.AppNavigator;
import com.lordevik.rtem_mobile_android.ui.util.SharedHolder;

/**
 * Map screen that shows zone overlays and asset markers. presenter is created in setupMap;
 * overlayManager and assetListManager are set only in onMapReady(GoogleMap), so methods using them assume that
 * call has happened.
 */
public class BaseMapFragment extends Fragment implements OnMapReadyCallback, ZoneMapController.MapRefreshListener {

    protected AppPreferences appStorage;
    protected ProgressBar progressBar;
    protected Button searchButton;
    protected SearchView searchView;
    protected TextView searchText;
    protected Button activateSearchButton;
    protected Button filterButton;
    protected Button assetsListButton;
    protected View unavailableView;
    protected RtemApiClient assetService;
    protected RequestQueue requestQueue;
    protected FilterStore filterStore;
    protected MapItem centralMarker;
    protected LocationManager locationManager;
    /**
     * Together with searchLoading this decides the progress bar: it shows while either flag is
     * true.
     */
    private boolean filtersLoading = false;
    private boolean searchLoading = false;
    /**
     * Set in onAttach from the host activity. onSearchActivate sends the camera target through it.
     */
    private MapFragmentListener callbacks;
    private GoogleMap googleMap;
    private ZoneMapController presenter;
    private ZoneOverlay overlayManager;
    private AssetListManager assetListManager;

    /**
     * Does nothing until the controller has a location. Otherwise it hides the search button, then
     * loads the assets in the given zone.
     */
    private void loadAssetPage(Integer zoneId) {
        if (presenter.hasLocation()) {

            setSearchButtonVisible(false);

            assetListManager.loadAssetsInZone(zoneId);
        }
    }

    /**
     * Returns true only if both fine and coarse location are granted. Otherwise it passes the
     * permissions with request code 1 to requestPermissions(perms, 1) and returns false; location is then enabled
     * from onRequestPermissionsResult.
     */
    private boolean checkLocationPermission() {
        String[] perms = {"android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"};
        boolean permissionsGranted = true;
        for (String perm : perms) {
            // The && stops checking after the first denied permission, and the result stays false.
            permissionsGranted = permissionsGranted &&
                    android.support.v4.content.ContextCompat
                            .checkSelfPermission(getContext(), perm) ==
                            PackageManager.PERMISSION_GRANTED;
        }
        if (!permissionsGranted) {
            // Request code 1. onRequestPermissionsResult does not look at the request code.
            requestPermissions(perms, 1);

            return false;
        }
        return true;
    }

    private void refreshOverlays() {
        if (presenter.hasLocation()) {
            // Any zone load still running is cancelled before the reload starts.
            overlayManager.cancelLoad();
            overlayManager.reloadZones();
        }
    }

    /**
     * updates a "filters" button icon depending on whether there are some filters selected.
     * Disables the map controls when the map feature is unavailable.
     */
    private void updateFilterButton() {
        if (!AssetTypeFilter.isEnabled()) {
            filterButton.setEnabled(false);
            filterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_disabled, 0, 0, 0);
            assetsListButton.setEnabled(false);
            activateSearchButton.setEnabled(false);
            unavailableView.setVisibility(View.VISIBLE);
        } else {
            int buttonDrawable = R.drawable.filter_enabled;
            // The icon becomes filter_filled as soon as any type has fewer selected options than
            // available ones. For example, 3 of 5 options selected gives filter_filled; with every
            // option selected in every type it stays filter_enabled.
            for (FilterType type : FilterType.values()) {
                if (filterStore.getSelectedOptions(type).size() < filterStore.getOptions(type).size()) {
                    buttonDrawable = R.drawable.filter_filled;
                    break;
                }
            }

            filterButton.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, 0, 0, 0);
        }
    }

    /**
     * The no-argument callback from ZoneMapController.MapRefreshListener, registered through
     * presenter.setListener in setupMap.
     */
    @Override
    public void onMapReady() {
        refreshOverlays();
        // An Asset marker is added directly. A Zone marker loads its zone's assets, then frames
        // the camera on the zone's coordinates.
        if (centralMarker instanceof Asset) {
            Asset asset = (Asset) centralMarker;
            assetListManager.addAsset(asset);
        } else if (centralMarker instanceof Zone) {
            Zone zone = (Zone) centralMarker;


            loadAssetPage(zone.getId());

            LatLng coord = new LatLng(zone.getLatitude(), zone.getLongitude());
            overlayManager.frameZone(zone, coord);
        }
        // the central marker is only shown once
        centralMarker = null;
    }

    public void showInfoDialog() {
        AppNavigator.showNewVersionDialog(getActivity());
    }

    /**
     * Needs searchView, searchText, searchButton and assetsListButton bound first. presenter is
     * created here, so setupMap must run before onMapReady(GoogleMap), which uses it.
     */
    protected void setupMap() {
        // The child fragment with id location_map must be a SupportMapFragment. getMapAsync later
        // calls onMapReady(GoogleMap) on this fragment.
        final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.location_map);
        mapFragment.getMapAsync(this);

        //reset the counter to zero
        setAssetCount(0);
        searchView.setQueryHint(getString(R.string.search_hint));
        searchText.setTextSize(15);
        // The controller gets this fragment, the API client, the request queue and the
        // preferences. Its listener is this fragment's no-argument onMapReady.
        presenter = new ZoneMapController(this, assetService, requestQueue, appStorage);
        presenter.setListener(this);

        setSearchButtonVisible(false);
    }

    protected void drawZone(int resultCode, Zone zone) {
        // A cancelled result or a null zone draws nothing.
        if (resultCode != Activity.RESULT_CANCELED && zone != null) {
            System.out.println("Should draw zoneMarker zoneId:" + zone.getId() + " , zoneName:" + zone.getName()
                    + " , zoneState:"
                    + zone.getState() + " , zoneCity:" + zone.getCity() + " , zoneTypeName:" + zone.getZoneType().getCode());
            overlayManager.addZone(zone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                  int[] grantResults) {
        // Either result alone enables location: [DENIED, GRANTED] still calls enableMyLocation.
        // checkLocationPermission, by contrast, needs both permissions granted.
        if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ||
                (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            presenter.enableMyLocation();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity skips the cast and leaves callbacks null.
        if (context instanceof Activity) {
            try {
                // A failed cast is rethrown with a message naming the interface the host must
                // implement.
                callbacks = (MapFragmentListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement " + MapFragmentListener.class
                        .toString());
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // attach receives centralMarker while it is still set; the no-argument onMapReady clears
        // it later.
        presenter.attach(googleMap, centralMarker);

        // Without both permissions, my-location is turned on only from onRequestPermissionsResult.
        if (checkLocationPermission()) {
            presenter.enableMyLocation();
        }

        // Both managers come from the controller after attach. Methods that use them need this
        // call to have run.
        overlayManager = presenter.getZoneOverlay();
        assetListManager = presenter.getAssetOverlay();
    }

    protected void refreshAssets(boolean filtersChanged) {
        // With false nothing happens. With true the controller is detached, zones reload and
        // assets are searched in the current bounds.
        if (filtersChanged) {


            presenter.detach();
            refreshOverlays();
            searchAssets();
        }
    }

    public void updateProgressVisibility() {
        // A load that ends after the user left has no progress bar left to change.
        if (progressBar != null) {
            // For example, filtersLoading false and searchLoading true shows the bar; both false
            // hides it with GONE.
            progressBar.setVisibility(filtersLoading || searchLoading ? View.VISIBLE : View.GONE);
        }
    }

    protected void onSearchActivate() {
        overlayManager.cancelLoad();
        assetListManager.cancelLoading();

        // The camera's centre point is what the host activity receives.
        LatLng coord = googleMap.getCameraPosition().target;
        callbacks.onLocationSelected(coord);
    }

    protected void searchAssets() {
        if (presenter.hasLocation()) {
            setSearchButtonVisible(false);
            assetListManager.cancelLoading();
            // The earlier asset load is cancelled before loading the assets inside the current map
            // bounds.
            assetListManager.loadAssetsInBounds();
        }
    }

    protected void openFilterSettings() {
        // Request code 3 marks the filter screen's result, which carries the filtersChanged flag.
        FilterSettingsActivity_.intent(this).startForResult(3);
    }


    protected void openAssetsList() {
        // The visible assets are put into the static SharedHolder.sharedValue before the list
        // screen starts.
        SharedHolder.sharedValue = assetListManager.visibleAssets();
        AssetsListActivity_.intent(this).start();
    }


    public void updateAssetCount() {
        setAssetCount(assetListManager.countVisible());
    }

    protected void handleZoneResult(int resultCode, Zone zone) {
        if (zone != null) {
            // RESULT_OK adds the zone and result code 2 removes its overlay; any other code is
            // ignored.
            if (resultCode == Activity.RESULT_OK) {
                overlayManager.addZone(zone);
            } else if (resultCode == 2) {
                overlayManager.removeItemFor(zone);
            }
        }

    }

    public void showToast(String message) {
        Activity context = getActivity();
        // When getActivity() returns null, no toast is shown.
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }


    public void setFiltersLoading(boolean filtersLoading) {
        this.filtersLoading = filtersLoading;
        updateProgressVisibility();
    }

    protected void setAssetCount(int count) {
        // While isAdded() is false the button text is left unchanged.
        if (!isAdded()) {
            return;
        }
        // The count is formatted into the assets_count string.
        assetsListButton.setText(getString(R.string.assets_count, count));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // presenter is null until setupMap runs, so a visibility hint before the views are bound
        // does not reload.
        if (isVisibleToUser && presenter != null) {
            presenter.reload();


        }
    }

    public void setSearchLoading(boolean searchLoading) {
        this.searchLoading = searchLoading;
        updateProgressVisibility();
    }

    public void setSearchButtonVisible(boolean visible) {
        // searchButton is null before the views are bound and after the subclass clears them.
        if (searchButton != null) {
            searchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        // updateFilterButton reruns on every onResume() call, so the icon follows filter changes made on
        // the settings screen.
        super.onResume();

        updateFilterButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loads still running when the map's view goes are cancelled, as onSearchActivate does, so
        // their answers reach neither the gone views nor the detached fragment.
        if (assetListManager != null) {
            // Checking assetListManager covers overlayManager too, since both are assigned
            // together in onMapReady(GoogleMap).
            overlayManager.cancelLoad();
            assetListManager.cancelLoading();
        }
    }
}
