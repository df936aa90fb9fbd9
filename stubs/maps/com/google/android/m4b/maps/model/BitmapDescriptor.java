// Stand-in for the maps SDK's BitmapDescriptor: a marker image, which the plain map stand-in does not draw.
package com.google.android.m4b.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
