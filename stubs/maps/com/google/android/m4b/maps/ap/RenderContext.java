// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.ap;

/** What the renderer view's C() hands out; the internal type has no name in the tree. */
public class RenderContext {
    public ag g() {
        return null;
    }

    public w i() {
        return new w();
    }
}
