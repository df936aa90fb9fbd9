// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.ap;

public class TileProviderRegistry {
    public interface a_2 {
    }

    public interface Callback {
    }

    public TileProviderRegistry(com.google.android.m4b.maps.r.ResourceCache cache) {
    }

    public void a(Callback callback) {
    }

    public void a(a_2 callback) {
    }
}
