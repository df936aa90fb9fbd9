// Stand-in: a do-nothing part of the maps renderer's internals, here only so that the tree's TileMapView (view) compiles; the plain map stand-in draws no tiles.
package com.google.android.m4b.maps.camera;

import android.support.v4.view.AccessibilityDelegateCompat;
import android.view.MotionEvent;
import android.view.View;

public class HoverHandler extends AccessibilityDelegateCompat {
    public HoverHandler(View host, Object layers) {
    }

    public void c() {
    }

    public boolean dispatchHoverEvent(MotionEvent event) {
        return false;
    }
}
