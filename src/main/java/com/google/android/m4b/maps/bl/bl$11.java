package com.google.android.m4b.maps.bl;

import com.google.android.m4b.maps.model.CameraPosition;

final class bl$11 implements bj.a_2 {

  private CameraPosition a;

  bl$11(CameraPosition position) {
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
