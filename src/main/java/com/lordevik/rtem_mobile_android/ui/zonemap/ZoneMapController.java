/*
 * Connects one GoogleMap to the asset and zone overlays. attach() creates both overlays, registers
 * this object for all map callbacks and loads queued zones; after that, the callbacks fan out to
 * the overlays. A move started with reason 3 sets ready. The next camera move then calls
 * MapRefreshListener once and clears the flag. Camera idle refreshes every overlay only while
 * ready is clear and a location fix exists.
 */
package com.lordevik.rtem_mobile_android.ui.zonemap;

import android.location.Location;
import android.view.View;

import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.lordevik.rtem_mobile_android.MapConstants;
import com.lordevik.rtem_mobile_android.model.MapItem;
import com.lordevik.rtem_mobile_android.preferences.AppPreferences;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.service.queue.RequestQueue;
import com.lordevik.rtem_mobile_android.ui.fragments.BaseMapFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Routes map and marker events to the overlays. Overlays are asked in list order, so the asset
 * overlay gets first claim on a marker.
 */
public class ZoneMapController implements GoogleMap.InfoWindowAdapter, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMyLocationChangeListener {

    public interface MapRefreshListener {
        public void onMapReady();
    }

    private MapRefreshListener listener;
    private RtemApiClient zoneService;
    private RequestQueue queue;
    private GoogleMap map;
    private BaseMapFragment host;
    /**
     * Zoom level used for every centring here and passed to both overlays for their own camera
     * moves.
     */
    private final float zoom = 16;
    private ZoneOverlay zoneOverlay;
    private AssetListManager assetOverlay;
    /**
     * Filled by attach() in asset-then-zone order; every fan-out loop and the info-window lookup
     * follow this order.
     */
    private List<MapOverlay> overlays = new ArrayList<MapOverlay>();
    private LatLng lastLocation;
    private boolean ready;
    private AppPreferences settings;

    public ZoneMapController(BaseMapFragment host, RtemApiClient zoneService, RequestQueue queue, AppPreferences settings) {
        this.host = host;
        this.zoneService = zoneService;
        this.queue = queue;
        this.settings = settings;
    }

    private void centerOn(LatLng latLng) {
        this.lastLocation = latLng;
        this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    private View buildInfoContents(Marker marker) {
        MapInfoWindow holder = MapInfoWindow.create(this.host.getActivity());

        LatLng latLng = marker.getPosition();
        // Locale.ENGLISH keeps a dot as the decimal separator; e.g. 51.5, -0.1234567 is shown as
        // "51.50000, -0.12346".
        holder.titleView.setText(String.format(Locale.ENGLISH, "%.5f, %.5f", latLng.latitude, latLng.longitude));
        holder.zoneIcon.setImageResource(R.drawable.location);
        holder.zoneIcon.setVisibility(View.VISIBLE);

        return holder.getView();
    }

    private void applyMapType() {
        if (map != null) {
            String mapType = settings.getMapType().getOr("");
            // A map type key missing from MapConstants.mapTypes falls back to type 1.
            map.setMapType(MapConstants.mapTypes.containsKey(mapType) ? MapConstants.mapTypes.get(mapType) : 1);
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Null makes the map keep its default window frame and ask getInfoContents() for the body.
        return null;
    }

    @Override
    public void onCameraMove() {
        // This fires at most once per set ready flag. ready must be cleared before onCameraIdle() runs,
        // because onCameraIdle() only refreshes when ready is false.
        if (ready && listener != null && this.host.isAdded()) {
            listener.onMapReady();
            ready = false;
            onCameraIdle();
        }
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Any other reason clears the flag, so only a move started with reason 3 can trigger
        // onMapReady().
        this.ready = reason == 3;
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (location != null) {
            if (lastLocation == null) {
                centerOn(new LatLng(location.getLatitude(), location.getLongitude()));
            }

            // Unregistered after the first non-null fix, so later fixes never move the camera; a
            // null fix keeps it listening.
            this.map.setOnMyLocationChangeListener(null);
        }
    }

    public void attach(GoogleMap map, MapItem selection) {
        this.map = map;

        applyMapType();

        zoneOverlay = new ZoneOverlay(host, zoneService, map, queue, zoom);
        assetOverlay = new AssetListManager(host, zoneService, map, zoom);

        // Asset overlay first, so getInfoContents(Marker) asks it before the zone overlay.
        overlays.add(assetOverlay);
        overlays.add(zoneOverlay);

        map.setOnCameraMoveListener(this);
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraIdleListener(this);
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);
        map.setOnInfoWindowClickListener(this);
        map.setInfoWindowAdapter(this);
        map.setOnMyLocationButtonClickListener(this);
        map.setOnMyLocationChangeListener(this);

        // Only queued zones appear at first; server zones come from later overlay refreshes on
        // camera idle.
        zoneOverlay.loadZones();

        if (selection != null) {
            // Setting lastLocation here stops onMyLocationChange() from pulling the camera away
            // from the selection.
            lastLocation = new LatLng(selection.getLatitude(), selection.getLongitude());
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLocation, zoom));
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        zoneOverlay.onMapClick(latLng);
    }

    public void setListener(MapRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The first overlay that owns the marker builds the body; a marker owned by none gets the
        // coordinate view from buildInfoContents().
        for (MapOverlay overlay : overlays) {
            if (overlay.contains(marker)) {
                return overlay.getInfoView(marker);
            }
        }

        return this.buildInfoContents(marker);
    }

    @Override
    public void onCameraIdle() {
        // Without a device location fix no overlay is refreshed and the asset count is not
        // updated.
        if (!ready && this.hasLocation()) {
            for (MapOverlay overlay : overlays) {
                overlay.refresh();
            }

            this.host.updateAssetCount();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        for (MapOverlay overlay : overlays) {
            overlay.onInfoWindowClick(marker);
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        try {
            Location location = this.map.getMyLocation();
            if (location != null) {
                centerOn(new LatLng(location.getLatitude(), location.getLongitude()));
            }
            // True consumes the click, so the map's own my-location centring does not run; on an
            // exception, false hands it back to the map.
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    public void enableMyLocation() {
        try {
            this.map.setMyLocationEnabled(true);
        }
        catch (SecurityException sx) {
            // Without location permission the error is only logged and the my-location layer stays
            // off.
            sx.printStackTrace();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        lastLocation = marker.getPosition();

        for (MapOverlay overlay : overlays) {
            // Manage marker selection
            overlay.focusMarker(marker);
            // Each overlay first frames the marker if it owns it, then drops any marker of its own
            // that was not clicked.
            overlay.onOtherMarkerSelected(marker);
        }

        // Display info window
        marker.showInfoWindow();

        // True stops the map's default click handling, which is why the info window is shown
        // explicitly above.
        return true;
    }

    public void detach() {
        for (MapOverlay overlay : overlays) {
            overlay.clear();
        }

        // Overlays only forget their items; map.clear() then removes every marker and shape from
        // the map.
        this.map.clear();
    }

    public ZoneOverlay getZoneOverlay() {
        return zoneOverlay;
    }

    public AssetListManager getAssetOverlay() {
        return assetOverlay;
    }

    public boolean hasLocation() {
        try {
            // Any exception from getMyLocation(), including one from an unattached map, counts as
            // no location.
            return this.map.getMyLocation() != null;
        }
        catch (Exception ex) {
            return false;
        }
    }

    public void reload() {
        this.applyMapType();

        // reload() may run before attach(); applyMapType() and this check both tolerate a null map
        // and overlay.
        if (this.zoneOverlay != null) {
            this.zoneOverlay.loadZones();
        }
    }
}
