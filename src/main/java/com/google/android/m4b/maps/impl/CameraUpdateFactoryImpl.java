package com.google.android.m4b.maps.impl;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class CameraUpdateFactoryImpl extends com.google.android.m4b.maps.internal.ICameraUpdateFactoryDelegate.Stub {

  private static final CameraController.Update ZOOM_IN = new CameraController.Update() {

    @Override
    public void apply(CameraController controller, int durationMs,
        UsageTracker tracker) {
      tracker.log(UsageTracker.Event.CAMERA_UPDATE_ZOOM_IN);
      controller.zoomBy(1.0f, durationMs);
    }

    @Override
    public String toString() {
      return new StringBuilder(
          String.valueOf(UsageTracker.Event.CAMERA_UPDATE_ZOOM_IN).length()).append(
          UsageTracker.Event.CAMERA_UPDATE_ZOOM_IN).toString();
    }
  };

  private static final CameraController.Update ZOOM_OUT = new CameraController.Update() {

    @Override
    public void apply(CameraController controller, int durationMs,
        UsageTracker tracker) {
      tracker.log(UsageTracker.Event.CAMERA_UPDATE_ZOOM_OUT);
      controller.zoomBy(-1.0f, durationMs);
    }

    @Override
    public String toString() {
      return new StringBuilder(
          String.valueOf(UsageTracker.Event.CAMERA_UPDATE_ZOOM_OUT).length()).append(
          UsageTracker.Event.CAMERA_UPDATE_ZOOM_OUT).toString();
    }
  };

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
      String name = String.valueOf(UsageTracker.Event.CAMERA_UPDATE_NEW_LATLNG);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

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
      String name = String.valueOf(UsageTracker.Event.CAMERA_UPDATE_NEW_LATLNG_ZOOM);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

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
      String name = String.valueOf(UsageTracker.Event.CAMERA_UPDATE_NEW_LATLNG_BOUNDS);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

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
      String name = String.valueOf(UsageTracker.Event.CAMERA_UPDATE_NEW_LATLNG_BOUNDS_WITH_DIMENSIONS);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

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
      String name = String.valueOf(UsageTracker.Event.CAMERA_UPDATE_ZOOM_TO);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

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
      String name = String.valueOf(UsageTracker.Event.CAMERA_UPDATE_ZOOM_BY);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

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
      String name = String.valueOf(UsageTracker.Event.CAMERA_UPDATE_ZOOM_BY_FIXING);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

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
      String name = String.valueOf(UsageTracker.Event.CAMERA_UPDATE_SCROLL_BY);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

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
      String name = String.valueOf(UsageTracker.Event.CAMERA_UPDATE_NEW_CAMERA_POSITION);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

  @Override
  public com.google.android.m4b.maps.dynamic.IObjectWrapper zoomIn() {
    return com.google.android.m4b.maps.dynamic.ObjectWrapper.wrap(ZOOM_IN);
  }

  @Override
  public com.google.android.m4b.maps.dynamic.IObjectWrapper zoomTo(float zoom) {
    return com.google.android.m4b.maps.dynamic.ObjectWrapper.wrap(new ZoomTo(zoom));
  }

  @Override
  public com.google.android.m4b.maps.dynamic.IObjectWrapper scrollBy(float dx, float dy) {
    return com.google.android.m4b.maps.dynamic.ObjectWrapper.wrap(new ScrollBy(dx, dy));
  }

  @Override
  public com.google.android.m4b.maps.dynamic.IObjectWrapper zoomBy(float amount, int x, int y) {
    return com.google.android.m4b.maps.dynamic.ObjectWrapper.wrap(new ZoomByFixing(amount, x, y));
  }

  @Override
  public com.google.android.m4b.maps.dynamic.IObjectWrapper newCameraPosition(CameraPosition cameraPosition) {
    return com.google.android.m4b.maps.dynamic.ObjectWrapper.wrap(new NewCameraPosition(cameraPosition));
  }

  @Override
  public com.google.android.m4b.maps.dynamic.IObjectWrapper newLatLng(LatLng latLng) {
    return com.google.android.m4b.maps.dynamic.ObjectWrapper.wrap(new NewLatLng(latLng));
  }

  @Override
  public com.google.android.m4b.maps.dynamic.IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) {
    return com.google.android.m4b.maps.dynamic.ObjectWrapper.wrap(new NewLatLngZoom(latLng, zoom));
  }

  @Override
  public com.google.android.m4b.maps.dynamic.IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) {
    return com.google.android.m4b.maps.dynamic.ObjectWrapper.wrap(new NewLatLngBounds(bounds, padding));
  }

  @Override
  public com.google.android.m4b.maps.dynamic.IObjectWrapper newLatLngBounds(LatLngBounds bounds,
      int width, int height, int padding) {
    return com.google.android.m4b.maps.dynamic.ObjectWrapper.wrap(new NewLatLngBoundsWithDimensions(bounds,
        width, height, padding));
  }

  @Override
  public com.google.android.m4b.maps.dynamic.IObjectWrapper zoomOut() {
    return com.google.android.m4b.maps.dynamic.ObjectWrapper.wrap(ZOOM_OUT);
  }

  @Override
  public com.google.android.m4b.maps.dynamic.IObjectWrapper zoomBy(float amount) {
    return com.google.android.m4b.maps.dynamic.ObjectWrapper.wrap(new ZoomBy(amount));
  }
}
