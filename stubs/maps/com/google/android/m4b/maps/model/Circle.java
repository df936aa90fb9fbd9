// Stand-in for the maps SDK's Circle: a circle the plain map stand-in keeps.
package com.google.android.m4b.maps.model;

import java.util.function.Consumer;

public final class Circle {
    private final LatLng center;
    private final double radius;
    private final Consumer<Circle> remover;

    /** Made by GoogleMap.addCircle, which passes how to take the circle off the map. */
    public Circle(CircleOptions options, Consumer<Circle> remover) {
        this.center = options.center;
        this.radius = options.radius;
        this.remover = remover;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        remover.accept(this);
    }
}
