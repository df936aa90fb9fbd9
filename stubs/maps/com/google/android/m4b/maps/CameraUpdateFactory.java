// Stand-in for the maps SDK's CameraUpdateFactory: it builds the updates with the tree's camera update factory (bl).
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.bl.bl;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final bl FACTORY = new bl();

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(FACTORY.a(latLng));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(FACTORY.a(latLng, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(FACTORY.a(bounds, padding));
    }
}
