// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.ap;

import android.content.res.Resources;

import com.google.android.m4b.maps.model.LatLngBounds;

public class TileManager implements Layer {
    public TileManager(Resources res) {
    }

    public void a(float value) {
    }

    public void b(float value) {
    }

    public void c(float value) {
    }

    public void a(LatLngBounds bounds) {
    }

    public void a(TileProviderRegistry registry) {
    }

    public void e() {
    }
}
