// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.view;

import android.os.Handler;

final class a_2 implements com.google.android.m4b.maps.camera.bj {
    a_2(TileMapView view, OverlayController overlays, Handler handler, com.google.android.m4b.maps.camera.bk events) {
    }
}
