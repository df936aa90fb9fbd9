// Stand-in: a camera callback type of the maps SDK's internals that the tree's camera interface (impl.CameraController) names; the stand-in calls none.
package com.google.android.m4b.maps.internal;

public interface ai {
}
