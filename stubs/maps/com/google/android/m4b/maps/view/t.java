// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.view;

import android.view.View;

import com.google.android.m4b.maps.model.LatLngBounds;

/** The renderer's map view, which TileMapView is. */
public interface t {
    interface a_2 {
    }

    void a(float level);

    void a(LatLngBounds bounds);

    void b();

    void a(a_2 listener);

    void a(com.google.android.m4b.maps.internal.au listener);

    void a(com.google.android.m4b.maps.internal.aw listener);

    void setMapType(int mapType);

    void b(float metersPerDpPerSecond);

    void setOnPoiClickListener(com.google.android.m4b.maps.internal.IOnPoiClickListener listener);

    void setMapStyle(String style);

    boolean setIndoorEnabled(boolean on);

    boolean a(boolean show);

    boolean c(boolean show);

    com.google.android.m4b.maps.ap.ag c();

    View getView();

    com.google.android.m4b.maps.impl.CameraController e();

    com.google.android.m4b.maps.camera.v.a_2 f();

    com.google.android.m4b.maps.camera.z g();

    com.google.android.m4b.maps.impl.x.a_2 h();

    com.google.android.m4b.maps.impl.e i();

    com.google.android.m4b.maps.camera.ak j();

    void k();

    void m();

    com.google.android.m4b.maps.camera.ac l();

    void o();
}
