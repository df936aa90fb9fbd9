// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.ap;

import android.content.res.Resources;

import com.google.android.m4b.maps.ah.TileType;
import com.google.android.m4b.maps.ah.Style;
import com.google.android.m4b.maps.ao.TileFactory;

public class TileLayer implements Layer {
    public static TileLayer b(TileType type, Resources res, com.google.android.m4b.maps.impl.TileSource source, TileFactory factory) {
        return new TileLayer();
    }

    public static TileLayer a(TileType type, Resources res, com.google.android.m4b.maps.impl.TileSource source, TileFactory factory, String style) {
        return new TileLayer();
    }

    public static TileLayer a(Object source, TileType type, Resources res, com.google.android.m4b.maps.impl.TileSource tiles, TileFactory factory, String style) {
        return new TileLayer();
    }

    public static TileLayer a(Resources res, Object indoor, com.google.android.m4b.maps.impl.TileSource source, TileFactory factory) {
        return new IndoorLayer();
    }

    public static TileLayer a(TileType type, Resources res, com.google.android.m4b.maps.impl.TileSource source, TileFactory factory) {
        return new TileLayer();
    }

    public static RasterLayer a(Resources res, TileType type, com.google.android.m4b.maps.impl.TileSource source, TileFactory factory) {
        return new RasterLayer();
    }

    public Object k() {
        return null;
    }

    public void a(Style style) {
    }
}
