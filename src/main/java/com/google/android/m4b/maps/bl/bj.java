package com.google.android.m4b.maps.bl;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public interface bj {

  interface a_2 {
    void a(bj cc, int durationMs,
        av ut);
  }

  CameraPosition a =
      CameraPosition.a(new LatLng(0, 0), 1.0f);

  void a(a_2 cal, int durationMs, com.google.android.m4b.maps.c.aa callback,
      av ut);

  void b(CameraPosition pos, int durationMs);

  ae.a_2 e();

  float a(LatLng where);

  CameraPosition a(LatLngBounds bounds);

  void a(CameraPosition pos, int durationMs);

  void a(LatLng latLng, float zoom, int durationMs);

  void a(LatLng latLng, int durationMs);

  void a(LatLngBounds bounds, int padding, int durationMs);

  void a(LatLngBounds bounds, int width,
      int height, int padding, int durationMs);

  CameraPosition b();

  void a(float dx, float dy, int durationMs);

  void a(int left, int top, int right, int bottom);

  void a(com.google.android.m4b.maps.c.ai cameraChangeListener);

  void b(com.google.android.m4b.maps.c.ai cameraMoveStartedListener);

  void c(com.google.android.m4b.maps.c.ai cameraIdleListener);

  void a();

  void a(float delta, int durationMs);

  void b(float delta, int durationMs);

  void a(float f, int screenX, int screenY, int durationMs);

  float c();

  void c(float zoom, int durationMs);
}
