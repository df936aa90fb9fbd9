/*
 * Builds camera updates as deferred commands. Each factory method stores its arguments in a
 * CameraController.Update and returns it wrapped by ObjectWrapper.wrap. Nothing moves until a
 * caller unwraps the update and calls apply with a controller, an animation duration and a
 * UsageTracker. Every apply first logs its own UsageTracker event and then makes exactly one
 * controller call, so the log records the kind of update but not its argument values. The zoom in
 * and zoom out updates hold no state and are shared constants. Every other kind gets a fresh
 * instance per call, and its fields are set only in its constructor.
 */
package com.google.android.m4b.maps.impl;

import com.google.android.m4b.maps.dynamic.IObjectWrapper;
import com.google.android.m4b.maps.dynamic.ObjectWrapper;
import com.google.android.m4b.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class CameraUpdateFactoryImpl extends ICameraUpdateFactoryDelegate.Stub {

  /**
   * Holds no state, so this one instance serves every zoomIn call. Applying it makes the same
   * controller call as a zoomBy(1.0f) update, zoomBy(1.0f, durationMs), but logs
   * CAMERA_UPDATE_ZOOM_IN instead of CAMERA_UPDATE_ZOOM_BY.
   */
  private static final CameraController.Update ZOOM_IN = new CameraController.Update() {

    @Override
    public void apply(CameraController controller, int durationMs,
        UsageTracker tracker) {
      tracker.log(UsageTracker.Event.CAMERA_UPDATE_ZOOM_IN);
      controller.zoomBy(1.0f, durationMs);
    }

    // toString gives only the event name, so two updates of one kind with different arguments
    // print the same.
    @Override
    public String toString() {
      return String.valueOf(UsageTracker.Event.CAMERA_UPDATE_ZOOM_IN);
    }
  };

  /**
   * Mirror of ZOOM_IN with the sign flipped: it sends zoomBy(-1.0f, durationMs) and logs its own
   * event.
   */
  private static final CameraController.Update ZOOM_OUT = new CameraController.Update() {

    @Override
    public void apply(CameraController controller, int durationMs,
        UsageTracker tracker) {
      tracker.log(UsageTracker.Event.CAMERA_UPDATE_ZOOM_OUT);
      controller.zoomBy(-1.0f, durationMs);
    }

    @Override
    public String toString() {
      return String.valueOf(UsageTracker.Event.CAMERA_UPDATE_ZOOM_OUT);
    }
  };

  /**
   * Moves the camera target to a point. Only the LatLng and the duration reach the controller, so
   * any effect on zoom or other camera values is decided inside CameraController.animateTo.
   */
  private static final class NewLatLng implements CameraController.Update {

    private LatLng latLng;

    NewLatLng(LatLng latLng) {
      this.latLng = latLng;
    }

    @Override
    public void apply(CameraController controller, int durationMs,
        UsageTracker tracker) {
      tracker.log(UsageTracker.Event.CAMERA_UPDATE_NEW_LATLNG);
      controller.animateTo(latLng, durationMs);
    }

    @Override
    public String toString() {
      return String.valueOf(UsageTracker.Event.CAMERA_UPDATE_NEW_LATLNG);
    }
  }

  /**
   * Like NewLatLng, but it also passes an absolute zoom level, which selects the three-argument
   * animateTo overload.
   */
  private static final class NewLatLngZoom implements CameraController.Update {

    private LatLng latLng;
    private float zoom;

    NewLatLngZoom(LatLng latLng, float zoom) {
      this.latLng = latLng;
      this.zoom = zoom;
    }

    @Override
    public void apply(CameraController controller, int durationMs,
        UsageTracker tracker) {
      tracker.log(UsageTracker.Event.CAMERA_UPDATE_NEW_LATLNG_ZOOM);
      controller.animateTo(latLng, zoom, durationMs);
    }

    @Override
    public String toString() {
      return String.valueOf(UsageTracker.Event.CAMERA_UPDATE_NEW_LATLNG_ZOOM);
    }
  }

  /**
   * Fits a LatLngBounds with an int padding and leaves the size of the area to the controller. The
   * four-argument factory overload supplies that size instead.
   */
  private static final class NewLatLngBounds implements CameraController.Update {

    private LatLngBounds bounds;
    private int padding;

    NewLatLngBounds(LatLngBounds bounds, int padding) {
      this.bounds = bounds;
      this.padding = padding;
    }

    @Override
    public void apply(CameraController controller, int durationMs,
        UsageTracker tracker) {
      tracker.log(UsageTracker.Event.CAMERA_UPDATE_NEW_LATLNG_BOUNDS);
      controller.animateTo(bounds, padding, durationMs);
    }

    @Override
    public String toString() {
      return String.valueOf(UsageTracker.Event.CAMERA_UPDATE_NEW_LATLNG_BOUNDS);
    }
  }

  /**
   * Same as NewLatLngBounds but carries an explicit width and height. The controller receives
   * bounds, width, height, padding and duration, in that order.
   */
  private static final class NewLatLngBoundsWithDimensions implements CameraController.Update {

    private LatLngBounds bounds;
    private int width, height;
    private int padding;

    NewLatLngBoundsWithDimensions(LatLngBounds bounds, int width,
        int height, int padding) {
      this.bounds = bounds;
      this.width = width;
      this.height = height;
      this.padding = padding;
    }

    @Override
    public void apply(CameraController controller, int durationMs,
        UsageTracker tracker) {
      tracker.log(UsageTracker.Event.CAMERA_UPDATE_NEW_LATLNG_BOUNDS_WITH_DIMENSIONS);
      controller.animateTo(bounds, width, height, padding, durationMs);
    }

    @Override
    public String toString() {
      return String.valueOf(UsageTracker.Event.CAMERA_UPDATE_NEW_LATLNG_BOUNDS_WITH_DIMENSIONS);
    }
  }

  /**
   * Sets an absolute zoom level, unlike ZoomBy, which passes a relative amount.
   */
  private static final class ZoomTo implements CameraController.Update {

    private float zoom;

    ZoomTo(float zoom) {
      this.zoom = zoom;
    }

    @Override
    public void apply(CameraController controller, int durationMs,
        UsageTracker tracker) {
      tracker.log(UsageTracker.Event.CAMERA_UPDATE_ZOOM_TO);
      controller.zoomTo(zoom, durationMs);
    }

    @Override
    public String toString() {
      return String.valueOf(UsageTracker.Event.CAMERA_UPDATE_ZOOM_TO);
    }
  }

  /**
   * Relative zoom by any float amount. An amount of 1.0f makes the same controller call as
   * ZOOM_IN, and a negative amount zooms the other way.
   */
  private static final class ZoomBy implements CameraController.Update {

    private float amount;

    ZoomBy(float amount) {
      this.amount = amount;
    }

    @Override
    public void apply(CameraController controller, int durationMs,
        UsageTracker tracker) {
      tracker.log(UsageTracker.Event.CAMERA_UPDATE_ZOOM_BY);
      controller.zoomBy(amount, durationMs);
    }

    @Override
    public String toString() {
      return String.valueOf(UsageTracker.Event.CAMERA_UPDATE_ZOOM_BY);
    }
  }

  /**
   * Relative zoom that also carries an int x, y pair. The four-argument controller zoomBy overload
   * receives the pair, so that overload decides how the point is used.
   */
  private static final class ZoomByFixing implements CameraController.Update {

    private float amount;
    private int x, y;

    ZoomByFixing(float amount, int x, int y) {
      this.amount = amount;
      this.x = x;
      this.y = y;
    }

    @Override
    public void apply(CameraController controller, int durationMs,
        UsageTracker tracker) {
      tracker.log(UsageTracker.Event.CAMERA_UPDATE_ZOOM_BY_FIXING);
      controller.zoomBy(amount, x, y, durationMs);
    }

    @Override
    public String toString() {
      return String.valueOf(UsageTracker.Event.CAMERA_UPDATE_ZOOM_BY_FIXING);
    }
  }

  /**
   * The float offsets reach controller.scrollBy unchanged; nothing is rounded here.
   */
  private static final class ScrollBy implements CameraController.Update {

    private float dx, dy;

    ScrollBy(float dx, float dy) {
      this.dx = dx;
      this.dy = dy;
    }

    @Override
    public void apply(CameraController controller, int durationMs,
        UsageTracker tracker) {
      tracker.log(UsageTracker.Event.CAMERA_UPDATE_SCROLL_BY);
      controller.scrollBy(dx, dy, durationMs);
    }

    @Override
    public String toString() {
      return String.valueOf(UsageTracker.Event.CAMERA_UPDATE_SCROLL_BY);
    }
  }

  /**
   * The most general kind: the CameraPosition reference is stored and handed to animateTo as
   * given.
   */
  private static final class NewCameraPosition implements CameraController.Update {

    private CameraPosition position;

    NewCameraPosition(CameraPosition position) {
      this.position = position;
    }

    @Override
    public void apply(CameraController controller, int durationMs,
        UsageTracker tracker) {
      tracker.log(UsageTracker.Event.CAMERA_UPDATE_NEW_CAMERA_POSITION);
      controller.animateTo(position, durationMs);
    }

    @Override
    public String toString() {
      return String.valueOf(UsageTracker.Event.CAMERA_UPDATE_NEW_CAMERA_POSITION);
    }
  }

  @Override
  public IObjectWrapper zoomIn() {
    // Returns the shared constant rather than a new object, so repeated zoomIn calls wrap the same
    // instance.
    return ObjectWrapper.wrap(ZOOM_IN);
  }

  @Override
  public IObjectWrapper zoomTo(float zoom) {
    // No range check of zoom happens here; the value reaches controller.zoomTo as given.
    return ObjectWrapper.wrap(new ZoomTo(zoom));
  }

  @Override
  public IObjectWrapper scrollBy(float dx, float dy) {
    return ObjectWrapper.wrap(new ScrollBy(dx, dy));
  }

  @Override
  public IObjectWrapper zoomBy(float amount, int x, int y) {
    // The overload with x and y builds ZoomByFixing, not ZoomBy, so it logs
    // CAMERA_UPDATE_ZOOM_BY_FIXING.
    return ObjectWrapper.wrap(new ZoomByFixing(amount, x, y));
  }

  @Override
  public IObjectWrapper newCameraPosition(CameraPosition cameraPosition) {
    return ObjectWrapper.wrap(new NewCameraPosition(cameraPosition));
  }

  @Override
  public IObjectWrapper newLatLng(LatLng latLng) {
    return ObjectWrapper.wrap(new NewLatLng(latLng));
  }

  @Override
  public IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) {
    return ObjectWrapper.wrap(new NewLatLngZoom(latLng, zoom));
  }

  @Override
  public IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) {
    return ObjectWrapper.wrap(new NewLatLngBounds(bounds, padding));
  }

  @Override
  public IObjectWrapper newLatLngBounds(LatLngBounds bounds,
      int width, int height, int padding) {
    // Selected by the four-argument overload. The two newLatLngBounds overloads differ only in
    // whether width and height travel with the update.
    return ObjectWrapper.wrap(new NewLatLngBoundsWithDimensions(bounds,
        width, height, padding));
  }

  @Override
  public IObjectWrapper zoomOut() {
    return ObjectWrapper.wrap(ZOOM_OUT);
  }

  @Override
  public IObjectWrapper zoomBy(float amount) {
    // A new ZoomBy is allocated even for 1.0f or -1.0f. It is never swapped for ZOOM_IN or
    // ZOOM_OUT, so its logged event stays CAMERA_UPDATE_ZOOM_BY.
    return ObjectWrapper.wrap(new ZoomBy(amount));
  }
}
