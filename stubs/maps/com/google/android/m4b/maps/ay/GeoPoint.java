// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.ay;

import com.google.android.m4b.maps.model.LatLng;

public class GeoPoint {
    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public LatLng toLatLng() {
        return null;
    }
}
