// Stand-in for the maps SDK's CircleOptions: it keeps centre and radius; stroke and fill only matter for drawing.
package com.google.android.m4b.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    /**
     * Dropped here; the SDK's CircleOptions stores these for its getters.
     */
    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }
}
