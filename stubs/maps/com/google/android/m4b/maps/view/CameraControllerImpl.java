// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles. It is the map view's camera controller (impl.CameraController), built with the view's camera event notifier; the plain map stand-in's camera is MapCamera.
package com.google.android.m4b.maps.view;

import android.os.Handler;

import com.google.android.m4b.maps.impl.CameraController;
import com.google.android.m4b.maps.impl.CameraEventNotifier;
import com.google.android.m4b.maps.impl.UsageTracker;
import com.google.android.m4b.maps.impl.ae;
import com.google.android.m4b.maps.internal.ICancelableCallback;
import com.google.android.m4b.maps.internal.ai;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

final class CameraControllerImpl implements CameraController {
    CameraControllerImpl(TileMapView view, OverlayController overlays, Handler handler, CameraEventNotifier events) {
    }

    /**
     * Every update, animate, scroll, zoom and padding call in this stub does nothing. The map
     * view's own controller moves the camera on these calls; this one never does.
     */
    @Override
    public void applyUpdate(Update update, int durationMs, ICancelableCallback callback, UsageTracker tracker) {
    }

    @Override
    public void b(CameraPosition pos, int durationMs) {
    }

    @Override
    public ae.a_2 e() {
        return null;
    }

    @Override
    public float a(LatLng where) {
        return 0;
    }

    @Override
    public CameraPosition a(LatLngBounds bounds) {
        return null;
    }

    @Override
    public void animateTo(CameraPosition pos, int durationMs) {
    }

    @Override
    public void animateTo(LatLng latLng, float zoom, int durationMs) {
    }

    @Override
    public void animateTo(LatLng latLng, int durationMs) {
    }

    @Override
    public void animateTo(LatLngBounds bounds, int padding, int durationMs) {
    }

    @Override
    public void animateTo(LatLngBounds bounds, int width, int height, int padding, int durationMs) {
    }

    /**
     * No call here ever moves the camera, so this always returns the DEFAULT_POSITION constant
     * inherited from CameraController, whatever was applied before.
     */
    @Override
    public CameraPosition getCameraPosition() {
        return DEFAULT_POSITION;
    }

    @Override
    public void scrollBy(float dx, float dy, int durationMs) {
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public void setOnCameraChangeListener(ai cameraChangeListener) {
    }

    @Override
    public void setOnCameraMoveStartedListener(ai cameraMoveStartedListener) {
    }

    @Override
    public void setOnCameraIdleListener(ai cameraIdleListener) {
    }

    @Override
    public void stopAnimation() {
    }

    @Override
    public void zoomBy(float delta, int durationMs) {
    }

    @Override
    public void b(float delta, int durationMs) {
    }

    @Override
    public void zoomBy(float delta, int screenX, int screenY, int durationMs) {
    }

    @Override
    public float c() {
        return 0;
    }

    @Override
    public void zoomTo(float zoom, int durationMs) {
    }
}
