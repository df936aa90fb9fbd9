// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.util;

import java.util.concurrent.Executor;

public final class p {
    public static Executor a() {
        return Runnable::run;
    }
}
