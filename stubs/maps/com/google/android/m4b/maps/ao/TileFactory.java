// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.ao;

import android.content.Context;

import com.google.android.m4b.maps.camera.MapResources;

public class TileFactory {
    public TileFactory(Context context, com.google.android.m4b.maps.impl.TileSource source, MapResources resources,
            com.google.android.m4b.maps.util.ThreadChecker threadChecker) {
    }

    public void c() {
    }
}
