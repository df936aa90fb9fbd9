// Stand-in for the maps SDK's MarkerOptions: it keeps what a marker gives back (position, title, snippet); icon and anchor only matter for drawing.
package com.google.android.m4b.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;

    /**
     * A null position is kept; the SDK's MarkerOptions throws IllegalArgumentException.
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
