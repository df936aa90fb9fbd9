// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.util;

public final class Preconditions {
    /**
     * Never throws, where the SDK's checkState throws IllegalStateException on false.
     */
    public static void checkState(boolean state, String message) {
    }
}
