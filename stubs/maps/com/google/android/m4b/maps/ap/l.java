// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.ap;

import android.content.res.Resources;

import com.google.android.m4b.maps.ah.TileType;
import com.google.android.m4b.maps.ah.x;
import com.google.android.m4b.maps.ao.TileFactory;

public class l implements aj {
    public static l b(TileType type, Resources res, com.google.android.m4b.maps.impl.TileSource source, TileFactory factory) {
        return new l();
    }

    public static l a(TileType type, Resources res, com.google.android.m4b.maps.impl.TileSource source, TileFactory factory, String style) {
        return new l();
    }

    public static l a(Object source, TileType type, Resources res, com.google.android.m4b.maps.impl.TileSource tiles, TileFactory factory, String style) {
        return new l();
    }

    public static l a(Resources res, Object indoor, com.google.android.m4b.maps.impl.TileSource source, TileFactory factory) {
        return new as();
    }

    public static l a(TileType type, Resources res, com.google.android.m4b.maps.impl.TileSource source, TileFactory factory) {
        return new l();
    }

    public static m a(Resources res, TileType type, com.google.android.m4b.maps.impl.TileSource source, TileFactory factory) {
        return new m();
    }

    public Object k() {
        return null;
    }

    public void a(x style) {
    }
}
