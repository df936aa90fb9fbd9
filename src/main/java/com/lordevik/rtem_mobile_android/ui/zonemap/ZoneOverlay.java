/*
 * Keeps zones drawn on the map, each as a ZoneOverlayItem holding a marker plus a polygon or
 * circle. Zones come from the request queue via loadZones() and from the server via reloadZones().
 * When the visible region leaves the last loaded area, reloadZones() starts one ZoneLoadTask for a
 * region three times as wide and tall. That task fetches pages of 25 on a worker thread and adds
 * them on the UI thread. Long clicks place one temporary marker, and info-window clicks open the
 * zone screen to create or edit.
 */
package com.lordevik.rtem_mobile_android.ui.zonemap;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.PolygonOptions;
import com.lordevik.rtem_mobile_android.model.Zone;
import com.lordevik.rtem_mobile_android.model.ZoneType;
import com.lordevik.rtem_mobile_android.production.afw.R;
import com.lordevik.rtem_mobile_android.service.RtemApiClient;
import com.lordevik.rtem_mobile_android.service.error.BaseServiceException;
import com.lordevik.rtem_mobile_android.service.error.UnauthorizedException;
import com.lordevik.rtem_mobile_android.service.error.UpdateRequiredException;
import com.lordevik.rtem_mobile_android.service.queue.RequestQueue;
import com.lordevik.rtem_mobile_android.ui.NewZoneActivity_;
import com.lordevik.rtem_mobile_android.ui.fragments.BaseMapFragment;
import com.lordevik.rtem_mobile_android.ui.util.AppNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ZoneOverlay implements GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, MapOverlay {

    private GoogleMap map;
    private RtemApiClient zoneService;
    private RequestQueue queue;
    private BaseMapFragment host;
    /**
     * One entry per drawn zone; lookups match zones by exact centre coordinates and markers by
     * equality.
     */
    private ArrayList<ZoneOverlayItem> items = new ArrayList<ZoneOverlayItem>();
    private float zoom;
    private Resources resources;
    /**
     * Expanded region whose zones were fully loaded; null forces the next reloadZones() to fetch.
     */
    private LatLngBounds loadedBounds = null;
    private ZoneLoadTask loadTask;
    /**
     * True while a ZoneLoadTask runs; reset on finish or cancel, and blocks any second task
     * meanwhile.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Long-click marker used to create a zone; at most one exists at a time.
     */
    private Marker tempMarker;
    private boolean firstRefresh = true;

    /**
     * Fetches zones off the UI thread and returns an error message, empty on success;
     * publishProgress() hands each page to onProgressUpdate() on the UI thread so zones appear
     * page by page.
     */
    private class ZoneLoadTask extends AsyncTask<LatLngBounds, Zone, String> {
        private final String tag = ZoneOverlay.class.toString();

        @Override
        protected String doInBackground(LatLngBounds... bounds) {
            String errorMessage = "";
            int page = 0;

            LatLngBounds mapBounds = bounds[0];

            try {
                List<Zone> zones = null;

                do {
                    // Page is pre-incremented, so the first request is page 1 with offset 0.
                    zones = fetchZones(mapBounds, ++page, 25);
                    publishProgress(zones.toArray(new Zone[zones.size()]));
                } while (zones.size() == 25);

                // Only set after every page succeeded, so after a failure needsReload() still
                // judges against the previous area.
                loadedBounds = mapBounds;
            } catch (UnauthorizedException uex) {
                // Unauthorized sends the user to login and reports the expired-credentials text as
                // the error.
                AppNavigator.startLogin(host.getActivity());
                errorMessage = host.getString(R.string.credentials_expired);
            } catch (UpdateRequiredException upd) {
                // This path leaves errorMessage empty, so onLoadFinished() shows no toast.
                host.showInfoDialog();
            } catch (BaseServiceException sx) {
                Log.d(tag, "Error loading zones from server", sx);
                errorMessage = sx.getMessage();
            } catch (Exception ex) {
                Log.d(tag, "Error loading zones", ex);
                errorMessage = ex.getMessage();
            }

            return errorMessage;
        }

        protected void onLoadFinished(String errorMessage) {
            // Null or empty means success or an already handled error; only other messages become
            // a toast.
            if (errorMessage != null && !errorMessage.isEmpty()) {
                host.showToast(errorMessage);
            }

            host.setSearchLoading(false);
            loading.set(false);
        }

        protected void onZonesLoaded(Zone... newZones) {
            List<Zone> zones = Arrays.asList(newZones);

            Log.d(tag, String.format("Loaded %d zones", zones.size()));

            addZones(zones);
        }

        @Override
        protected void onPreExecute() {
            host.setSearchLoading(true);
        }

        @Override
        protected void onProgressUpdate(Zone... newZones) {
            onZonesLoaded(newZones);
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            onLoadFinished(errorMessage);
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute() after cancel(), so there is no toast, but the
            // spinner and loading flag still reset.
            host.setSearchLoading(false);
            loading.set(false);
        }

    }

    ZoneOverlay(BaseMapFragment host, RtemApiClient service, GoogleMap map, RequestQueue queue, float zoom) {
        this.zoneService = service;
        this.map = map;
        this.queue = queue;
        this.host = host;
        this.zoom = zoom;
        this.resources = host.getResources();

        // Registering here makes this overlay the map's long-click listener as soon as it is
        // built.
        this.map.setOnMapLongClickListener(this);
    }

    /**
     * Moves each of the four corners by plus and minus the full span on both axes and encloses
     * them all, giving three times the width and height around the same centre. E.g. lat 10–11,
     * lng 20–22 (spans 1 and 2) becomes lat 9–12, lng 18–24.
     */
    private LatLngBounds expandBounds(LatLngBounds bounds) {
        double latExt = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude);
        double lngExt = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);

        ArrayList<LatLng> boundPoints = new ArrayList<LatLng>();
        boundPoints.add(bounds.northeast);
        boundPoints.add(bounds.southwest);
        boundPoints.add(new LatLng(bounds.northeast.latitude, bounds.southwest.longitude));
        boundPoints.add(new LatLng(bounds.southwest.latitude, bounds.northeast.longitude));

        LatLngBounds.Builder builder = LatLngBounds.builder();

        for (LatLng bound : boundPoints) {
            builder.include(new LatLng(bound.latitude + latExt, bound.longitude + lngExt));
            builder.include(new LatLng(bound.latitude + latExt, bound.longitude - lngExt));
            builder.include(new LatLng(bound.latitude - latExt, bound.longitude + lngExt));
            builder.include(new LatLng(bound.latitude - latExt, bound.longitude - lngExt));
        }

        return builder.build();
    }

    private List<Zone> fetchZones(LatLngBounds bounds, int page, int pageSize)
            throws BaseServiceException {
        // Passes the bounds as centre plus latitude and longitude spans, then pageSize and an
        // offset of (page - 1) * pageSize; page 3 of 25 gives offset 50.
        return zoneService.getNearbyZones(bounds.getCenter().latitude, bounds.getCenter().longitude,
                Math.abs(bounds.northeast.latitude - bounds.southwest.latitude), Math.abs(bounds.northeast.longitude - bounds.southwest.longitude), pageSize, (page - 1) * pageSize);
    }

    /**
     * Expects points separated by commas, each written as longitude then latitude with one space
     * between; "20.5 10.25,21 11" gives (10.25, 20.5) and (11, 21). Other spacing or missing parts
     * throw while parsing.
     */
    private List<LatLng> parseCoordinates(String coordStr) {
        List<LatLng> coords = new ArrayList<LatLng>();

        String[] latLongStrings = coordStr.split(",");
        for (String strLatLong : latLongStrings) {
            String[] latLong = strLatLong.split(" ");

            Double lat = Double.parseDouble(latLong[1]);
            Double lng = Double.parseDouble(latLong[0]);

            coords.add(new LatLng(lat, lng));
        }

        return coords;
    }

    private void removeItem(ZoneOverlayItem item) {
        this.items.remove(item);
        item.removeFromMap();
    }

    private void addZones(List<Zone> zones) {
        for (Zone zone : zones) {
            this.addZone(zone);
        }
    }

    private boolean needsReload(LatLngBounds desiredBounds) {
        // Reload when nothing was loaded or either visible corner lies outside the loaded area;
        // since that area is three times the view, small pans inside it fetch nothing.
        return loadedBounds == null || !loadedBounds.contains(desiredBounds.northeast) || !loadedBounds.contains(desiredBounds.southwest);
    }

    private PolygonOptions buildPolygonOptions(Zone zone) {
        String coordStr = zone.getPolygonString();
        // Null or blank polygon text means no polygon, and addZone() falls back to a circle.
        if (coordStr != null && !coordStr.trim().isEmpty()) {
            PolygonOptions polyOptions =
                    new PolygonOptions().strokeWidth(3.0f).strokeColor(Color.GREEN).fillColor(Color.argb(13, 0, 255, 0));
            polyOptions.add(parseCoordinates(coordStr).toArray(new LatLng[0]));

            if (polyOptions.getPoints().size() > 0) {
                return polyOptions;
            }
        }

        return null;
    }

    private CircleOptions buildCircleOptions(Zone zone) {
        CircleOptions circleOptions = null;

        if (zone.isRadiusAllowed()) {
            LatLng pos = new LatLng(zone.getLatitude(), zone.getLongitude());
            circleOptions = new CircleOptions().center(pos).radius(zone.getRadiusMeters()).strokeColor(0xffff0000).strokeWidth(3.0f)
                    .fillColor(0x19ff0000);
        }

        return circleOptions;
    }

    private ZoneOverlayItem findItemByZone(Zone match) {
        for (ZoneOverlayItem item : items) {
            Zone zone = item.getZone();
            // Exact double equality on centre coordinates, not the id: two zones at the same point
            // count as one, and the later addZone() replaces the earlier.
            if (zone.getLatitude() == match.getLatitude() && zone.getLongitude() == match.getLongitude()) {
                return item;
            }
        }

        return null;
    }

    private ZoneOverlayItem findItemByMarker(Marker marker) {
        for (ZoneOverlayItem item : items) {
            if (item.getMarker().equals(marker)) {
                return item;
            }
        }

        return null;
    }

    private void removeInactive() {
        // Iterates over a copy because removeItem() shrinks items; every item whose zone id is 0
        // is dropped from the list and the map.
        for (ZoneOverlayItem item : new ArrayList<ZoneOverlayItem>(items)) {
            Zone zone = item.getZone();
            if (zone.getId() == 0) {
                removeItem(item);
            }
        }
    }

    @Override
    public void refresh() {
        if (!firstRefresh) {
            reloadZones();
        }
        else {
            firstRefresh = false;
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (tempMarker != null) {
            tempMarker.remove();
            tempMarker = null;
        }
    }

    /**
     * Any item already at the same centre is replaced. Nothing is added when the zone type is null
     * or the fragment is not added, since the icon lookup needs its resources and context.
     */
    public void addZone(Zone zone) {
        ZoneOverlayItem existingItem = this.findItemByZone(zone);
        if (existingItem != null) {
            removeItem(existingItem);
        }

        LatLng pos = new LatLng(zone.getLatitude(), zone.getLongitude());
        ZoneType type = zone.getZoneType();

        if (type != null && host.isAdded()) {
            // The icon resource is found by name; e.g. code "ABC" looks up drawable zone_type_abc.
            int drawableId = resources.getIdentifier("zone_type_" + type.getCode().toLowerCase(), "drawable", host.getContext().getPackageName());
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(drawableId);

            MarkerOptions markerOpts = new MarkerOptions().position(pos).
                    title(zone.getName()).
                    snippet(String.format("%1$s, %2$s, %3$s", zone.getCity(), zone.getState(), zone.getCountry())).
                    icon(icon).anchor(0.5f, 0.5f);

            Marker marker = this.map.addMarker(markerOpts);

            PolygonOptions polygonOptions = buildPolygonOptions(zone);
            // A polygon wins over a circle; with neither, the item holds only the marker and a
            // null circle.
            if (polygonOptions != null) {
                Polygon polygon = this.map.addPolygon(polygonOptions);
                items.add(new ZoneOverlayItem(zone, marker, polygon));
            }
            else {
                CircleOptions circleOptions = buildCircleOptions(zone);
                Circle circle = null;

                if (circleOptions != null) {
                    circle = this.map.addCircle(circleOptions);
                }

                items.add(new ZoneOverlayItem(zone, marker, circle));
            }
        }
    }

    public void frameZone(Zone zone, LatLng pos) {
        String coordStr = zone.getPolygonString();
        // A zone with no polygon (a null or blank string, drawn as a circle) centres on the point.
        // Otherwise the camera fits every polygon point with zero padding.
        if (coordStr == null || coordStr.trim().isEmpty()) {
            this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, zoom));
        }
        else {
            List<LatLng> coords = parseCoordinates(coordStr);

            LatLngBounds.Builder frame = new LatLngBounds.Builder();

            for (LatLng point : coords) {
                frame.include(point);
            }

            this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(frame.build(), 0));
        }
    }

    @Override
    public boolean contains(Marker marker) {
        return findItemByMarker(marker) != null;
    }

    public void cancelLoad() {
        if (loadTask != null) {
            // cancel(true) may interrupt the worker; onCancelled() then resets the loading flag so
            // a new load can start.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onMapLongClick(LatLng latlng) {
        if (tempMarker != null) {
            tempMarker.remove();
        }

        MarkerOptions markerOptions = new MarkerOptions().position(latlng);
        tempMarker = this.map.addMarker(markerOptions);
        tempMarker.setTitle("Click to create Zone");
        tempMarker.showInfoWindow();
        this.map.animateCamera(CameraUpdateFactory.newLatLng(latlng));
    }

    @Override
    public void onOtherMarkerSelected(Marker marker) {
        // Remove temp marker if some other marker has been selected
        if (tempMarker != null && !marker.equals(tempMarker)) {
            tempMarker.remove();
            tempMarker = null;
        }
    }

    public void removeItemFor(Zone zone) {
        ZoneOverlayItem item = this.findItemByZone(zone);
        if (item != null) {
            this.removeItem(item);
        }
    }

    public void reloadZones() {
        // Loads use the current visible region; when a task is already running, the request is
        // dropped, not queued, and a later camera idle tries again.
        LatLngBounds bounds = this.map.getProjection().getVisibleRegion().latLngBounds;
        if (needsReload(bounds)) {
            if (loading.compareAndSet(false, true)) {
                loadTask = new ZoneLoadTask();
                loadTask.execute(expandBounds(bounds));
            }
        }
    }

    @Override
    public void focusMarker(Marker marker) {
        ZoneOverlayItem item = findItemByMarker(marker);
        if (item != null) {
            frameZone(item.getZone(), item.getMarker().getPosition());
        }
    }

    public void loadZones() {
        // Items with zone id 0 go first; queued zones are then added, replacing any item at the
        // same centre.
        removeInactive();

        // Load zones from Queue
        List<Zone> queuedZones = queue.getItemsOfType(Zone.class);
        addZones(queuedZones);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (this.contains(marker)) {
            // Selected marker belongs to this item list.
            // Launch edit activity
            ZoneOverlayItem item = this.findItemByMarker(marker);

            // Request code 2 edits an owned zone, and code 1 below creates one at the temporary
            // marker; the host handles both results.
            host.startActivityForResult(NewZoneActivity_.intent(host).zone(item.getZone()).get(), 2);
        }
        else if (marker.equals(tempMarker)) {
            // Start create activity for this marker
            LatLng latLng = marker.getPosition();

            host.startActivityForResult(NewZoneActivity_.intent(host).position(latLng).get(), 1);
        }
    }

    @Override
    public View getInfoView(Marker marker) {
        MapInfoWindow holder = MapInfoWindow.create(this.host.getActivity());

        // Assign zone icon drawable to the window view
        ZoneOverlayItem item = this.findItemByMarker(marker);
        Zone zone = item.getZone();
        int drawable = host.getActivity().getResources().getIdentifier(
                "zone_type_" + zone.getZoneType().getCode().toLowerCase(), "drawable", host.getActivity().getBaseContext().getPackageName());
        holder.bind(marker, drawable);

        return holder.getView();
    }

    @Override
    public void clear() {
        this.items.clear();
        this.loadedBounds = null;
        this.tempMarker = null;
    }
}
