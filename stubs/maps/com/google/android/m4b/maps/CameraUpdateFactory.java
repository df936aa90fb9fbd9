// Stand-in for the maps SDK's CameraUpdateFactory: it builds the updates with the tree's camera update factory (impl.CameraUpdateFactoryImpl).
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.impl.CameraUpdateFactoryImpl;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    /**
     * Built when the class loads, so unlike the SDK's factory it needs no map or MapsInitializer
     * call before use.
     */
    private static final CameraUpdateFactoryImpl FACTORY = new CameraUpdateFactoryImpl();

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(FACTORY.newLatLng(latLng));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(FACTORY.newLatLngZoom(latLng, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(FACTORY.newLatLngBounds(bounds, padding));
    }
}
