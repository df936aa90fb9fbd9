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

  @Override
  public com.google.android.m4b.maps.bu.b a() {
    return com.google.android.m4b.maps.bu.d.a(a);
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(float zoom) {
    return com.google.android.m4b.maps.bu.d.a(new bl$7(zoom));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(float dx, float dy) {
    return com.google.android.m4b.maps.bu.d.a(new bl$10(dx, dy));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(float amount, int x, int y) {
    return com.google.android.m4b.maps.bu.d.a(new bl$9(amount, x, y));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(CameraPosition cameraPosition) {
    return com.google.android.m4b.maps.bu.d.a(new bl$11(cameraPosition));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(LatLng latLng) {
    return com.google.android.m4b.maps.bu.d.a(new bl$2(latLng));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(LatLng latLng, float zoom) {
    return com.google.android.m4b.maps.bu.d.a(new bl$3(latLng, zoom));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(LatLngBounds bounds, int padding) {
    return com.google.android.m4b.maps.bu.d.a(new bl$4(bounds, padding));
  }

  @Override
  public com.google.android.m4b.maps.bu.b a(LatLngBounds bounds,
      int width, int height, int padding) {
    return com.google.android.m4b.maps.bu.d.a(new bl$5(bounds,
        width, height, padding));
  }

  @Override
  public com.google.android.m4b.maps.bu.b b() {
    return com.google.android.m4b.maps.bu.d.a(b);
  }

  @Override
  public com.google.android.m4b.maps.bu.b b(float amount) {
    return com.google.android.m4b.maps.bu.d.a(new bl$8(amount));
  }
}
