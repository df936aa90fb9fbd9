// Stand-in for the map utility's geometry Point, under the internal name and fields (a = x, b = y) that the tree's projection (c.b) reads.
package com.google.maps.android.b;

public class b {
    public final double a;
    public final double b;

    public b(double x, double y) {
        this.a = x;
        this.b = y;
    }
}
