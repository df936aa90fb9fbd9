// Stand-in for the maps SDK's CameraUpdate: it carries a camera update action built by the tree's bl.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.bl.bj;
import com.google.android.m4b.maps.bu.b;
import com.google.android.m4b.maps.bu.d;

public final class CameraUpdate {
    private final b action;

    CameraUpdate(b action) {
        this.action = action;
    }

    bj.a_2 action() {
        return (bj.a_2) d.unwrap(action);
    }
}
