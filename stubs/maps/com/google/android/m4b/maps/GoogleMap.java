// Stand-in for the maps SDK's GoogleMap: a plain stand-in of the renderer. It draws no tiles, keeps what is added and the listeners, moves the camera and reports camera events.
package com.google.android.m4b.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.m4b.maps.impl.UsageTracker;
import com.google.android.m4b.maps.internal.IOnCameraIdleListener;
import com.google.android.m4b.maps.internal.IOnCameraMoveListener;
import com.google.android.m4b.maps.internal.IOnCameraMoveStartedListener;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapCamera camera;
    private final UsageTracker tracker = new UsageTracker();
    private final LocationManager locationManager;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private int mapType = 1;
    private boolean myLocationEnabled;
    private final LocationListener locationListener = this::onLocationChanged;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private Marker infoWindowMarker;
    private View infoWindow;

    GoogleMap(SupportMapFragment fragment) {
        this.camera = new MapCamera(fragment);
        this.locationManager = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::removeMarker, this::showInfoWindow);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons::remove);
        polygons.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles::remove);
        circles.add(circle);
        return circle;
    }

    public void clear() {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            removeMarker(marker);
        }
        polygons.clear();
        circles.clear();
    }

    private void removeMarker(Marker marker) {
        markers.remove(marker);
        if (marker == infoWindowMarker) {
            infoWindowMarker = null;
            infoWindow = null;
        }
    }

    /** The adapter's own window, else its contents; null from both leaves the default window, which shows no view here. */
    private void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null && infoWindowAdapter != null) {
            infoWindow = infoWindowAdapter.getInfoContents(marker);
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera.applyUpdate(update.action(), 0, null, tracker);
    }

    public void animateCamera(CameraUpdate update) {
        camera.applyUpdate(update.action(), -1, null, tracker);
    }

    public CameraPosition getCameraPosition() {
        return camera.getCameraPosition();
    }

    public Projection getProjection() {
        return new Projection(camera.visibleRegion());
    }

    /** Follows the platform's location providers while enabled, as the SDK's location layer does. */
    public void setMyLocationEnabled(boolean enabled) {
        // The SDK's setMyLocationEnabled throws SecurityException when the app lacks location
        // permission; this stub checks for none itself. It follows every enabled provider except
        // the passive one.
        locationManager.removeUpdates(locationListener);
        myLocationEnabled = enabled;
        if (enabled) {
            for (String provider : locationManager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
                }
            }
            // The layer's first fix is the last one known.
            new Handler(Looper.getMainLooper()).post(() -> onLocationChanged(getMyLocation()));
        }
    }

    /** The newest last known location of the platform's enabled providers, while the location layer is enabled. */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private void onLocationChanged(Location location) {
        if (myLocationEnabled && location != null && onMyLocationChangeListener != null) {
            onMyLocationChangeListener.onMyLocationChange(location);
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        camera.events.setIdleListener(listener == null ? null : (IOnCameraIdleListener) listener::onCameraIdle);
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        camera.events.setMoveListener(listener == null ? null : (IOnCameraMoveListener) listener::onCameraMove);
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        camera.events.setMoveStartedListener(listener == null ? null : (IOnCameraMoveStartedListener) listener::onCameraMoveStarted);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        this.onMyLocationButtonClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.onMyLocationChangeListener = listener;
    }

    // What a user does on a drawn map, for tries and tests: the stand-in draws nothing to touch.

    public void performMapClick(LatLng latLng) {
        infoWindowMarker = null;
        infoWindow = null;
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    public void performMapLongClick(LatLng latLng) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(latLng);
        }
    }

    /** Unless the listener handles the click, the map centres on the marker and shows its info window. */
    public void performMarkerClick(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.showInfoWindow();
        }
    }

    public void performInfoWindowClick(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** Unless the listener handles the click, the map centres on the device's location. */
    public void performMyLocationButtonClick() {
        Location location = getMyLocation();
        if ((onMyLocationButtonClickListener == null || !onMyLocationButtonClickListener.onMyLocationButtonClick())
                && location != null) {
            animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    public List<Marker> getMarkers() {
        // Not part of the SDK's GoogleMap. It returns the live list, so removing a marker changes
        // what the caller holds.
        return markers;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    /** The marker whose info window shows, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The view of the info window that shows, or null. */
    public View getInfoWindow() {
        return infoWindow;
    }
}
