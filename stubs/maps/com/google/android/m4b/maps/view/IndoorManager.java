// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.view;

import android.os.Handler;

final class IndoorManager implements com.google.android.m4b.maps.impl.e {
    static IndoorManager a(Object indoor, Handler handler, com.google.android.m4b.maps.camera.LifecycleListener lifecycle) {
        return new IndoorManager();
    }

    boolean a() {
        return false;
    }

    void b() {
    }

    boolean d() {
        return false;
    }

    Object e() {
        return null;
    }
}
