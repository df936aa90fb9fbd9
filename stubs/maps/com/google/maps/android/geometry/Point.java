// Stand-in for the map utility's geometry Point, which the tree's projection (projection.SphericalMercatorProjection) reads.
package com.google.maps.android.geometry;

public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
