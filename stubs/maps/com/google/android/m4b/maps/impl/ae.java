// Stand-in: a type of the maps renderer's internals that the tree's camera interface (impl.CameraController) names; the stand-in uses none.
package com.google.android.m4b.maps.impl;

public interface ae {
    interface a_2 {
    }
}
