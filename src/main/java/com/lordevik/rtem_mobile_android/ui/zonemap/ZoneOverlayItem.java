/*
 * Pairs one zone with the map objects drawn for it: a marker plus either a polygon or a circle,
 * chosen by which public constructor is used, or no shape when the circle passed is null.
 */
package com.lordevik.rtem_mobile_android.ui.zonemap;

import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.Polygon;
import com.lordevik.rtem_mobile_android.model.Zone;

public class ZoneOverlayItem {
    private Marker marker;
    private Circle circle;
    private Polygon polygon;
    private Zone zone;

    ZoneOverlayItem(Zone zone, Marker marker, Circle circle) {
        this(zone, marker);
        this.circle = circle;
    }

    ZoneOverlayItem(Zone zone, Marker marker, Polygon polygon) {
        this(zone, marker);
        this.polygon = polygon;
    }

    private ZoneOverlayItem(Zone zone, Marker marker) {
        this.zone = zone;
        this.marker = marker;
    }

    public Zone getZone() {
        return this.zone;
    }

    Marker getMarker() {
        return this.marker;
    }

    /**
     * Removes the marker, then whichever shape was set; each constructor sets at most one of the
     * two.
     */
    void removeFromMap() {
        this.marker.remove();

        if (this.polygon != null) {
            this.polygon.remove();
        }
        else if (this.circle != null) {
            this.circle.remove();
        }
    }
}
