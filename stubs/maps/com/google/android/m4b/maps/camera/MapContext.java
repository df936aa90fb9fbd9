// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.camera;

import android.content.Context;
import android.content.res.Resources;

public interface MapContext {
    MapResources a();

    RenderState b();

    Context c();

    Resources d();

    com.google.android.m4b.maps.util.ThreadChecker f();

    com.google.android.m4b.maps.impl.aj i();
}
