package com.google.android.m4b.maps.bl;

import com.google.android.m4b.maps.model.LatLng;

final class bl$3 implements bj.a_2 {

  private LatLng a;
  private float b;

  bl$3(LatLng latLng, float zoom) {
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
