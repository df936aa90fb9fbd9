// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.ap;

public class IndoorLayer extends TileLayer {
    public void p() {
    }
}
