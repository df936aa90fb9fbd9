// Stand-in for the maps SDK's Polygon: a polygon the plain map stand-in keeps.
package com.google.android.m4b.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polygon {
    private final List<LatLng> points;
    private final Consumer<Polygon> remover;

    /** Made by GoogleMap.addPolygon, which passes how to take the polygon off the map. */
    public Polygon(PolygonOptions options, Consumer<Polygon> remover) {
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.remover = remover;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        remover.accept(this);
    }
}
