// Stand-in: the maps SDK's usage tracker, which the tree's camera updates (impl.CameraUpdateFactoryImpl) report to; a stand-in records no usage.
package com.google.android.m4b.maps.impl;

public class UsageTracker {
    public enum Event {
        CAMERA_UPDATE_ZOOM_IN, CAMERA_UPDATE_ZOOM_OUT, CAMERA_UPDATE_ZOOM_TO, CAMERA_UPDATE_ZOOM_BY,
        CAMERA_UPDATE_ZOOM_BY_FIXING, CAMERA_UPDATE_SCROLL_BY, CAMERA_UPDATE_NEW_CAMERA_POSITION,
        CAMERA_UPDATE_NEW_LATLNG, CAMERA_UPDATE_NEW_LATLNG_ZOOM, CAMERA_UPDATE_NEW_LATLNG_BOUNDS,
        CAMERA_UPDATE_NEW_LATLNG_BOUNDS_WITH_DIMENSIONS
    }

    public void log(Event event) {
    }
}
