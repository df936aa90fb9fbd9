// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.view;

import android.view.View;

import java.util.concurrent.Executor;

final class GestureHandler implements com.google.android.m4b.maps.camera.ak {
    GestureHandler(TileMapView view, View touchView, Object options, Executor executor, com.google.android.m4b.maps.camera.RenderState state) {
    }
}
