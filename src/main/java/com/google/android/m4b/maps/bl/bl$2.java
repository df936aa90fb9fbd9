package com.google.android.m4b.maps.bl;

import com.google.android.m4b.maps.model.LatLng;

final class bl$2 implements bj.a_2 {

  private LatLng a;

  bl$2(LatLng latLng) {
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
