/*
 * Converts between LatLng and pixel coordinates on a square Mercator world whose side is
 * mWorldWidth. toPoint projects forward and toLatLng inverts it, and both scale by the same field,
 * so one instance round-trips its own points.
 */
package com.google.maps.android.projection;

import com.google.android.m4b.maps.model.LatLng;

public class SphericalMercatorProjection {
    /**
     * The width (and height) of the world in pixels under the projection.
     */
    final double mWorldWidth;

    /**
     * Creates a new spherical Mercator projection of the world with an
     * arbitrary width. Note that the height will be the same as the width.
     */
    public SphericalMercatorProjection(double worldWidth) {
        // Every pixel coordinate scales linearly with worldWidth, so doubling it doubles both x
        // and y of any projected point.
        this.mWorldWidth = worldWidth;
    }

    /**
     * Returns a point where the x and y values correspond to
     * the coordinates on the map (in pixels).
     *
     * @param latLng the LatLng object to project.
     * @return a point with the coordinates of the LatLng.
     */
    public Point toPoint(LatLng latLng) {
        // An input of -180..180 maps onto 0..1, and the negated log makes y grow downward. With a
        // width of 256, LatLng(0, 0) projects to (128, 128).
        double x = latLng.longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // A sine of exactly 1 or -1 divides by zero here, which gives an infinite y.
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;

        // Both axes are multiplied by mWorldWidth, which keeps the world square.
        return new Point(x * mWorldWidth, y * mWorldWidth);
    }

    /**
     * Returns a LatLng.
     *
     * @param point point on the map (in pixels).
     * @return LatLng a LatLng object that corresponds to the point.
     */
    public LatLng toLatLng(com.google.maps.android.geometry.Point point) {
        // This undoes the projection above. The centre point (mWorldWidth/2, mWorldWidth/2) returns LatLng(0, 0).
        double x = point.x / mWorldWidth - 0.5;
        // Example with width 256: a point x of 256 gives 0.5, so longitude 180.
        double lng = x * 360;

        double y = .5 - (point.y / mWorldWidth);
        // Example with width 256: y = 128 gives 0, exp(0) = 1, atan(1) * 2 = 90 degrees, so
        // latitude 0. y = 0 gives 0.5 and about 85.05 degrees, the top edge.
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(lat, lng);
    }

}
