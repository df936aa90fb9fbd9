package com.google.android.m4b.maps.bl;

import com.google.android.m4b.maps.model.LatLngBounds;

final class bl$5 implements bj.a_2 {

  private LatLngBounds a;
  private int b, c;
  private int d;

  bl$5(LatLngBounds bounds, int width,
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
