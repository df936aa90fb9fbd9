// Stand-in: the maps SDK's internal cancelable camera callback that the tree's camera interface (impl.CameraController) names; the stand-in calls none.
package com.google.android.m4b.maps.internal;

public interface ICancelableCallback {
}
