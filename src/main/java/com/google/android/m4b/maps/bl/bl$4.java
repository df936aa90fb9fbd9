package com.google.android.m4b.maps.bl;

import com.google.android.m4b.maps.model.LatLngBounds;

final class bl$4 implements bj.a_2 {

  private LatLngBounds a;
  private int b;

  bl$4(LatLngBounds bounds, int padding) {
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
