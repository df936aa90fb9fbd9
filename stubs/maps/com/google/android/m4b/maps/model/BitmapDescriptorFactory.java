// Stand-in for the maps SDK's BitmapDescriptorFactory; the plain map stand-in draws no marker images.
package com.google.android.m4b.maps.model;

public final class BitmapDescriptorFactory {
    /**
     * The id is ignored; the SDK loads that resource.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
