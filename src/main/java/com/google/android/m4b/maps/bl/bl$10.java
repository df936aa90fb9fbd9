package com.google.android.m4b.maps.bl;

final class bl$10 implements bj.a_2 {

  private float a, b;

  bl$10(float dx, float dy) {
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
