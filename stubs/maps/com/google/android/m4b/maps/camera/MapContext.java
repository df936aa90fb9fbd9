// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.camera;

import android.content.Context;
import android.content.res.Resources;

public interface MapContext {
    MapResources getMapResources();

    RenderState getRenderState();

    Context getContext();

    Resources getResources();

    com.google.android.m4b.maps.util.ThreadChecker getThreadChecker();

    com.google.android.m4b.maps.impl.TileSource getTileSource();
}
