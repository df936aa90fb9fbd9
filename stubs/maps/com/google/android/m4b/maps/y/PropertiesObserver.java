// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (y) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.y;

final class PropertiesObserver implements com.google.android.m4b.maps.bl.x.a_2 {
    PropertiesObserver(TileMapView view) {
    }
}
