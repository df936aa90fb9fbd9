/*
 * Stand-in for the map clustering utility's ClusterItem: anything with a position on the map.
 */
package com.google.maps.android.clustering;

import com.google.android.m4b.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
