// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.ap;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.m4b.maps.ah.TileType;
import com.google.android.m4b.maps.ao.MapEnvironment;
import com.google.android.m4b.maps.camera.RenderState;

public final class o {
    public static void a(TileType type, Context context, Resources res, com.google.android.m4b.maps.r.ResourceCache cache,
            com.google.android.m4b.maps.impl.TileSource source, MapEnvironment environment, RenderState state, String style) {
    }

    public static void c() {
    }
}
