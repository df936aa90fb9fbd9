package com.google.android.m4b.maps.bl;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class bl extends com.google.android.m4b.maps.c.z.a_2 {

  private static final bj.a_2 a = new bj.a_2() {

    @Override
    public void a(bj cc, int durationMs,
        av ut) {
      ut.b(av.a_2.CAMERA_UPDATE_ZOOM_IN);
      cc.a(1.0f, durationMs);
    }

    @Override
    public String toString() {
      return new StringBuilder(
          String.valueOf(av.a_2.CAMERA_UPDATE_ZOOM_IN).length()).append(
          av.a_2.CAMERA_UPDATE_ZOOM_IN).toString();
    }
  };

  private static final bj.a_2 b = new bj.a_2() {

    @Override
    public void a(bj cc, int durationMs,
        av ut) {
      ut.b(av.a_2.CAMERA_UPDATE_ZOOM_OUT);
      cc.a(-1.0f, durationMs);
    }

    @Override
    public String toString() {
      return new StringBuilder(
          String.valueOf(av.a_2.CAMERA_UPDATE_ZOOM_OUT).length()).append(
          av.a_2.CAMERA_UPDATE_ZOOM_OUT).toString();
    }
  };

  private static final class NewLatLng implements bj.a_2 {

    private LatLng a;

    NewLatLng(LatLng latLng) {
      this.a = latLng;
    }

    @Override
    public void a(bj cc, int durationMs,
        av ut) {
      ut.b(av.a_2.CAMERA_UPDATE_NEW_LATLNG);
      cc.a(a, durationMs);
    }

    @Override
    public String toString() {
      String name = String.valueOf(av.a_2.CAMERA_UPDATE_NEW_LATLNG);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

  private static final class NewLatLngZoom implements bj.a_2 {

    private LatLng a;
    private float b;

    NewLatLngZoom(LatLng latLng, float zoom) {
      this.a = latLng;
      this.b = zoom;
    }

    @Override
    public void a(bj cc, int durationMs,
        av ut) {
      ut.b(av.a_2.CAMERA_UPDATE_NEW_LATLNG_ZOOM);
      cc.a(a, b, durationMs);
    }

    @Override
    public String toString() {
      String name = String.valueOf(av.a_2.CAMERA_UPDATE_NEW_LATLNG_ZOOM);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

  private static final class NewLatLngBounds implements bj.a_2 {

    private LatLngBounds a;
    private int b;

    NewLatLngBounds(LatLngBounds bounds, int padding) {
      this.a = bounds;
      this.b = padding;
    }

    @Override
    public void a(bj cc, int durationMs,
        av ut) {
      ut.b(av.a_2.CAMERA_UPDATE_NEW_LATLNG_BOUNDS);
      cc.a(a, b, durationMs);
    }

    @Override
    public String toString() {
      String name = String.valueOf(av.a_2.CAMERA_UPDATE_NEW_LATLNG_BOUNDS);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

  private static final class NewLatLngBoundsWithDimensions implements bj.a_2 {

    private LatLngBounds a;
    private int b, c;
    private int d;

    NewLatLngBoundsWithDimensions(LatLngBounds bounds, int width,
        int height, int padding) {
      this.a = bounds;
      this.b = width;
      this.c = height;
      this.d = padding;
    }

    @Override
    public void a(bj cc, int durationMs,
        av ut) {
      ut.b(av.a_2.CAMERA_UPDATE_NEW_LATLNG_BOUNDS_WITH_DIMENSIONS);
      cc.a(a, b, c, d, durationMs);
    }

    @Override
    public String toString() {
      String name = String.valueOf(av.a_2.CAMERA_UPDATE_NEW_LATLNG_BOUNDS_WITH_DIMENSIONS);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

  private static final class ZoomTo implements bj.a_2 {

    private float a;

    ZoomTo(float zoom) {
      this.a = zoom;
    }

    @Override
    public void a(bj cc, int durationMs,
        av ut) {
      ut.b(av.a_2.CAMERA_UPDATE_ZOOM_TO);
      cc.c(a, durationMs);
    }

    @Override
    public String toString() {
      String name = String.valueOf(av.a_2.CAMERA_UPDATE_ZOOM_TO);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

  private static final class ZoomBy implements bj.a_2 {

    private float a;

    ZoomBy(float amount) {
      this.a = amount;
    }

    @Override
    public void a(bj cc, int durationMs,
        av ut) {
      ut.b(av.a_2.CAMERA_UPDATE_ZOOM_BY);
      cc.a(a, durationMs);
    }

    @Override
    public String toString() {
      String name = String.valueOf(av.a_2.CAMERA_UPDATE_ZOOM_BY);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

  private static final class ZoomByFixing implements bj.a_2 {

    private float a;
    private int b, c;

    ZoomByFixing(float amount, int width, int height) {
      this.a = amount;
      this.b = width;
      this.c = height;
    }

    @Override
    public void a(bj cc, int durationMs,
        av ut) {
      ut.b(av.a_2.CAMERA_UPDATE_ZOOM_BY_FIXING);
      cc.a(a, b, c, durationMs);
    }

    @Override
    public String toString() {
      String name = String.valueOf(av.a_2.CAMERA_UPDATE_ZOOM_BY_FIXING);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

  private static final class ScrollBy implements bj.a_2 {

    private float a, b;

    ScrollBy(float dx, float dy) {
      this.a = dx;
      this.b = dy;
    }

    @Override
    public void a(bj cc, int durationMs,
        av ut) {
      ut.b(av.a_2.CAMERA_UPDATE_SCROLL_BY);
      cc.a(a, b, durationMs);
    }

    @Override
    public String toString() {
      String name = String.valueOf(av.a_2.CAMERA_UPDATE_SCROLL_BY);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

  private static final class NewCameraPosition implements bj.a_2 {

    private CameraPosition a;

    NewCameraPosition(CameraPosition position) {
      this.a = position;
    }

    @Override
    public void a(bj cc, int durationMs,
        av ut) {
      ut.b(av.a_2.CAMERA_UPDATE_NEW_CAMERA_POSITION);
      cc.a(a, durationMs);
    }

    @Override
    public String toString() {
      String name = String.valueOf(av.a_2.CAMERA_UPDATE_NEW_CAMERA_POSITION);
      return new StringBuilder(name.length()).append(name).toString();
    }
  }

  @Override
  public com.google.android.m4b.maps.bu.b a() {
    return com.google.android.m4b.maps.bu.d.a(a);
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(float zoom) {
    return com.google.android.m4b.maps.bu.d.a(new ZoomTo(zoom));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(float dx, float dy) {
    return com.google.android.m4b.maps.bu.d.a(new ScrollBy(dx, dy));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(float amount, int x, int y) {
    return com.google.android.m4b.maps.bu.d.a(new ZoomByFixing(amount, x, y));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(CameraPosition cameraPosition) {
    return com.google.android.m4b.maps.bu.d.a(new NewCameraPosition(cameraPosition));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(LatLng latLng) {
    return com.google.android.m4b.maps.bu.d.a(new NewLatLng(latLng));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(LatLng latLng, float zoom) {
    return com.google.android.m4b.maps.bu.d.a(new NewLatLngZoom(latLng, zoom));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(LatLngBounds bounds, int padding) {
    return com.google.android.m4b.maps.bu.d.a(new NewLatLngBounds(bounds, padding));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(LatLngBounds bounds,
      int width, int height, int padding) {
    return com.google.android.m4b.maps.bu.d.a(new NewLatLngBoundsWithDimensions(bounds,
        width, height, padding));
  }

  @Override
  public com.google.android.m4b.maps.bu.b b() {
    return com.google.android.m4b.maps.bu.d.a(b);
  }

  @Override
  public com.google.android.m4b.maps.bu.b b(float amount) {
    return com.google.android.m4b.maps.bu.d.a(new ZoomBy(amount));
  }
}
