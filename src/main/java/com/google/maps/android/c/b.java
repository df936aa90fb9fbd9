package com.google.maps.android.c;

import com.google.android.m4b.maps.model.LatLng;

public class b {
    /**
     * The width (and height) of the world in pixels under the projection.
     */
    final double a;

    /**
     * Creates a new spherical Mercator projection of the world with an
     * arbitrary width. Note that the height will be the same as the width.
     */
    public b(double worldWidth) {
        this.a = worldWidth;
    }

    /**
     * Returns a point where the x and y values correspond to
     * the coordinates on the map (in pixels).
     *
     * @param latLng the LatLng object to project.
     * @return a point with the coordinates of the LatLng.
     */
    public a_2 a(LatLng latLng) {
        // An input of -180..180 maps onto 0..1, and the negated log makes y grow downward. With a
        // width of 256, LatLng(0, 0) projects to (128, 128).
        double x = latLng.b / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.a));
        // A sine of exactly 1 or -1 divides by zero here, which gives an infinite y.
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;

        return new a_2(x * a, y * a);
    }

    /**
     * Returns a LatLng.
     *
     * @param point point on the map (in pixels).
     * @return LatLng a LatLng object that corresponds to the point.
     */
    public LatLng a(com.google.maps.android.b.b point) {
        // This undoes the projection above. The centre point (a/2, a/2) returns LatLng(0, 0).
        double x = point.a / a - 0.5;
        double lng = x * 360;

        double y = .5 - (point.b / a);
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(lat, lng);
    }

}
