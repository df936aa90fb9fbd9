// Stand-in: the camera of the plain map stand-in. It runs the tree's camera updates (impl.CameraUpdateFactoryImpl) and reports through the tree's camera event notifier (impl.CameraEventNotifier); it uses the tree's projection (SphericalMercatorProjection) for bounds.
package com.google.android.m4b.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.m4b.maps.impl.ae;
import com.google.android.m4b.maps.impl.CameraController;
import com.google.android.m4b.maps.impl.CameraEventNotifier;
import com.google.android.m4b.maps.internal.ICancelableCallback;
import com.google.android.m4b.maps.internal.ai;
import com.google.android.m4b.maps.impl.UsageTracker;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.VisibleRegion;
import com.google.maps.android.projection.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;

final class MapCamera implements CameraController {
    /** Width of the whole world in dp at zoom 0. */
    private static final double WORLD_DP = 256;
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    /** Events run on the main thread after the update that caused them, as a map view posts them. */
    final CameraEventNotifier events = new CameraEventNotifier(new Handler(Looper.getMainLooper())::post, com.google.android.m4b.maps.util.ThreadChecker.a);
    private final SupportMapFragment fragment;
    private LatLng target = CameraController.DEFAULT_POSITION.target;
    private float zoom = CameraController.DEFAULT_POSITION.zoom;

    MapCamera(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    /** Applies a camera update built by CameraUpdateFactoryImpl, as the app's own move (reason 3). */
    @Override
    public void applyUpdate(CameraController.Update update, int durationMs, ICancelableCallback callback, UsageTracker tracker) {
        // The callback is never called here, whereas the SDK calls a camera animation's callback
        // when the animation finishes or is cancelled.
        events.onMoveStarted(3);
        update.apply(this, durationMs, tracker);
        events.onCameraMove();
        events.onCameraChangeFinished();
    }

    VisibleRegion visibleRegion() {
        double[] size = viewSize();
        SphericalMercatorProjection projection = projection(zoom);
        var centre = projection.toPoint(target);
        LatLng southwest = projection.toLatLng(point(centre.x - size[0] / 2, centre.y + size[1] / 2));
        LatLng northeast = projection.toLatLng(point(centre.x + size[0] / 2, centre.y - size[1] / 2));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    /** The map view's size in pixels; the screen's until the view is laid out. */
    private double[] viewSize() {
        View view = fragment.getView();
        if (view == null || view.getWidth() == 0) {
            return new double[] {density().widthPixels, density().heightPixels};
        }
        return new double[] {view.getWidth(), view.getHeight()};
    }

    private static android.util.DisplayMetrics density() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** Width of the whole world in pixels at the given zoom. */
    private static double worldWidth(float zoom) {
        return WORLD_DP * density().density * Math.pow(2, zoom);
    }

    private static SphericalMercatorProjection projection(float zoom) {
        return new SphericalMercatorProjection(worldWidth(zoom));
    }

    /** A point in the projection's pixels. */
    private static Point point(double x, double y) {
        return new Point(x, y);
    }

    private void moveTo(LatLng target, float zoom) {
        this.target = target;
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** The camera that shows the bounds whole in a view of the given size in pixels, less the padding on each side. */
    private CameraPosition fit(LatLngBounds bounds, double width, double height, int padding) {
        SphericalMercatorProjection world = projection(0);
        var southwest = world.toPoint(bounds.southwest);
        var northeast = world.toPoint(bounds.northeast);
        double spanX = northeast.x - southwest.x;
        if (spanX < 0) {
            spanX += worldWidth(0);
        }
        double spanY = southwest.y - northeast.y;
        double scale = Math.min((width - 2 * padding) / spanX, (height - 2 * padding) / spanY);
        LatLng centre = world.toLatLng(point(southwest.x + spanX / 2, (southwest.y + northeast.y) / 2));
        float fitZoom = (float) (Math.log(scale) / Math.log(2));
        return CameraPosition.fromLatLngZoom(centre, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fitZoom)));
    }

    @Override
    public void animateTo(CameraPosition position, int durationMs) {
        moveTo(position.target, position.zoom);
    }

    @Override
    public void b(CameraPosition position, int durationMs) {
        animateTo(position, durationMs);
    }

    @Override
    public CameraPosition a(LatLngBounds bounds) {
        double[] size = viewSize();
        return fit(bounds, size[0], size[1], 0);
    }

    @Override
    public void animateTo(LatLng latLng, float zoom, int durationMs) {
        moveTo(latLng, zoom);
    }

    @Override
    public void animateTo(LatLng latLng, int durationMs) {
        moveTo(latLng, zoom);
    }

    @Override
    public void animateTo(LatLngBounds bounds, int padding, int durationMs) {
        double[] size = viewSize();
        animateTo(fit(bounds, size[0], size[1], padding), durationMs);
    }

    @Override
    public void animateTo(LatLngBounds bounds, int width, int height, int padding, int durationMs) {
        animateTo(fit(bounds, width, height, padding), durationMs);
    }

    @Override
    public CameraPosition getCameraPosition() {
        return CameraPosition.fromLatLngZoom(target, zoom);
    }

    /** Scrolls by the given pixels. */
    @Override
    public void scrollBy(float dx, float dy, int durationMs) {
        SphericalMercatorProjection projection = projection(zoom);
        var centre = projection.toPoint(target);
        moveTo(projection.toLatLng(point(centre.x + dx, centre.y + dy)), zoom);
    }

    @Override
    public void zoomBy(float delta, int durationMs) {
        moveTo(target, zoom + delta);
    }

    /** Zooms by the given amount, keeping the map point under the given view pixel where it is. */
    @Override
    public void zoomBy(float delta, int screenX, int screenY, int durationMs) {
        double[] size = viewSize();
        double offsetX = screenX - size[0] / 2;
        double offsetY = screenY - size[1] / 2;
        SphericalMercatorProjection before = projection(zoom);
        var centre = before.toPoint(target);
        LatLng fixed = before.toLatLng(point(centre.x + offsetX, centre.y + offsetY));
        moveTo(target, zoom + delta);
        SphericalMercatorProjection after = projection(zoom);
        var moved = after.toPoint(fixed);
        moveTo(after.toLatLng(point(moved.x - offsetX, moved.y - offsetY)), zoom);
    }

    @Override
    public void zoomTo(float zoom, int durationMs) {
        moveTo(target, zoom);
    }

    /** The stand-in's view has no padding (GoogleMap.setPadding is not offered). */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    }

    /** The stand-in moves at once, so there is no animation to stop. */
    @Override
    public void stopAnimation() {
    }

    // Members of the camera interface that neither the tree's camera updates nor the map call. The
    // stand-in reports its camera events through CameraEventNotifier and does not offer these.

    @Override
    public ae.a_2 e() {
        throw new UnsupportedOperationException();
    }

    @Override
    public float a(LatLng where) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnCameraChangeListener(ai cameraChangeListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnCameraMoveStartedListener(ai cameraMoveStartedListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOnCameraIdleListener(ai cameraIdleListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void b(float delta, int durationMs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float c() {
        throw new UnsupportedOperationException();
    }
}
