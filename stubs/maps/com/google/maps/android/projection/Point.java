// Stand-in for the map utility's projection Point, which the tree's projection (SphericalMercatorProjection) creates.
package com.google.maps.android.projection;

public class Point extends com.google.maps.android.geometry.Point {
    public Point(double x, double y) {
        super(x, y);
    }
}
