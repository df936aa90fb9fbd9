package com.google.android.m4b.maps.bl;

final class bl$7 implements bj.a_2 {

  private float a;

  bl$7(float zoom) {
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
