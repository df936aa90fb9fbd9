// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.ap;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.google.android.m4b.maps.ah.TileType;
import com.google.android.m4b.maps.ao.TileFactory;
import com.google.android.m4b.maps.ay.GeoPoint;
import com.google.android.m4b.maps.camera.ac;

public class ao extends View {
    public interface a_2 {
        boolean a(GeoPoint point);

        boolean b(GeoPoint point);
    }

    public interface b {
        void a(GeoPoint point);

        void b(GeoPoint point);
    }

    public ao(Context context, Resources res, TextView scaleBar, Object options,
            com.google.android.m4b.maps.impl.TileSource source, TileFactory factory, ac style) {
        super(context);
    }

    public static TileType a(ac style) {
        return TileType.a;
    }

    public void a() {
    }

    public void a(float rotateDegreesPerSecond, float zoomLevelsPerSecond) {
    }

    public void a(boolean orientationChanged, boolean equalizeWeights) {
    }

    public void n() {
    }

    public void i(boolean on) {
    }

    public void j(boolean on) {
    }

    public void a(Layer layer) {
    }

    public void b(Layer layer) {
    }

    public void a(a_2 listener) {
    }

    public void a(b listener) {
    }

    public void a(TileType type, RenderMode mode) {
    }

    public void a(com.google.android.m4b.maps.aw.c size) {
    }

    public void a(Object layers) {
    }

    public void v() {
    }

    public boolean y() {
        return false;
    }

    public RenderContext C() {
        return new RenderContext();
    }

    public TileLayer D() {
        return new TileLayer();
    }
}
