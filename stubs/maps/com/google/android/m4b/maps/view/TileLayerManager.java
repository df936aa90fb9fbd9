// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.view;

import java.util.concurrent.ScheduledExecutorService;

class TileLayerManager implements com.google.android.m4b.maps.camera.z {
    TileLayerManager(TileMapView view, ScheduledExecutorService executor, com.google.android.m4b.maps.ao.TileFactory factory) {
    }
}
