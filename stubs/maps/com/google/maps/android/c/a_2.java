// Stand-in for the map utility's projection Point, under the internal name that the tree's projection (c.b) creates.
package com.google.maps.android.c;

public class a_2 extends com.google.maps.android.b.b {
    public a_2(double x, double y) {
        super(x, y);
    }
}
