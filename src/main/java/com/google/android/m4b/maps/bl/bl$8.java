package com.google.android.m4b.maps.bl;

final class bl$8 implements bj.a_2 {

  private float a;

  bl$8(float amount) {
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
