// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps;

/** The SDK's resources; the stand-in has none. */
public final class R {
    public static final class bool {
        public static final int maps_is_tablet = 0;
    }
}
