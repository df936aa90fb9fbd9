/*
 * Declares the operations that move a map's camera: applying Update objects, animating to a
 * position, point, zoom or bounds, scrolling, zooming, padding, stopping animation, and setting
 * the change, move-start and idle listeners. Every move takes a duration in milliseconds. An
 * Update does its work in apply, which receives the controller, a duration and a usage tracker.
 */
package com.google.android.m4b.maps.impl;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public interface CameraController {

  interface Update {
    void apply(CameraController controller, int durationMs,
        UsageTracker tracker);
  }

  /**
   * Centred on latitude 0, longitude 0 at zoom 1; as an interface field it is public, static and
   * final.
   */
  CameraPosition DEFAULT_POSITION =
      CameraPosition.fromLatLngZoom(new LatLng(0, 0), 1.0f);

  void applyUpdate(Update update, int durationMs, com.google.android.m4b.maps.internal.ICancelableCallback callback,
      UsageTracker tracker);

  void b(CameraPosition pos, int durationMs);

  ae.a_2 e();

  float a(LatLng where);

  CameraPosition a(LatLngBounds bounds);

  void animateTo(CameraPosition pos, int durationMs);

  void animateTo(LatLng latLng, float zoom, int durationMs);

  void animateTo(LatLng latLng, int durationMs);

  void animateTo(LatLngBounds bounds, int padding, int durationMs);

  void animateTo(LatLngBounds bounds, int width,
      int height, int padding, int durationMs);

  CameraPosition getCameraPosition();

  void scrollBy(float dx, float dy, int durationMs);

  void setPadding(int left, int top, int right, int bottom);

  void setOnCameraChangeListener(com.google.android.m4b.maps.internal.ai cameraChangeListener);

  void setOnCameraMoveStartedListener(com.google.android.m4b.maps.internal.ai cameraMoveStartedListener);

  void setOnCameraIdleListener(com.google.android.m4b.maps.internal.ai cameraIdleListener);

  void stopAnimation();

  void zoomBy(float delta, int durationMs);

  void b(float delta, int durationMs);

  void zoomBy(float delta, int screenX, int screenY, int durationMs);

  float c();

  void zoomTo(float zoom, int durationMs);
}
