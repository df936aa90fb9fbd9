// Stand-in for the maps SDK's Projection: the visible region of the camera at the time it was asked for.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
