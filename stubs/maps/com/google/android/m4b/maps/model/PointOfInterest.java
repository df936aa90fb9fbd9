// Stand-in for the maps SDK's PointOfInterest: only the renderer's POI forwarder (y.PoiClickForwarder) builds one; the app shows none.
package com.google.android.m4b.maps.model;

public final class PointOfInterest {
    public final LatLng latLng;
    public final String name;
    public final String placeId;

    public PointOfInterest(LatLng latLng, String name, String placeId) {
        this.latLng = latLng;
        this.name = name;
        this.placeId = placeId;
    }
}
