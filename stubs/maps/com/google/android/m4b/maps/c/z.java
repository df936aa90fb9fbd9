// Stand-in for the maps SDK's camera update factory delegate and its stub base (a_2), which the tree's bl extends.
package com.google.android.m4b.maps.c;

import com.google.android.m4b.maps.bu.b;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public interface z {
    b a();

    b b();

    b a(float zoom);

    b b(float amount);

    b a(float dx, float dy);

    b a(float amount, int x, int y);

    b a(CameraPosition cameraPosition);

    b a(LatLng latLng);

    b a(LatLng latLng, float zoom);

    b a(LatLngBounds bounds, int padding);

    b a(LatLngBounds bounds, int width, int height, int padding);

    abstract class a_2 implements z {
    }
}
