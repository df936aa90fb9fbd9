package com.google.android.m4b.maps.bl;

final class bl$9 implements bj.a_2 {

  private float a;
  private int b, c;

  bl$9(float amount, int width, int height) {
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
