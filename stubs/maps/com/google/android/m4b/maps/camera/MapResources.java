// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.camera;

/** What the map context's getMapResources() hands out; the internal type has no name in the tree. */
public interface MapResources {
    com.google.android.m4b.maps.r.ResourceCache getResourceCache();
}
