// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.view;

final class LayerGroup implements com.google.android.m4b.maps.camera.v.a_2 {
    static LayerGroup a(TileMapView view, OverlayController overlays, com.google.android.m4b.maps.util.ThreadChecker threadChecker) {
        return new LayerGroup();
    }

    Object c() {
        return null;
    }
}
