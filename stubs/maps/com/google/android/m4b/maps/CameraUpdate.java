// Stand-in for the maps SDK's CameraUpdate: it carries a camera update action built by the tree's impl.CameraUpdateFactoryImpl.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.impl.CameraController;
import com.google.android.m4b.maps.dynamic.IObjectWrapper;
import com.google.android.m4b.maps.dynamic.ObjectWrapper;

public final class CameraUpdate {
    private final IObjectWrapper action;

    CameraUpdate(IObjectWrapper action) {
        this.action = action;
    }

    CameraController.Update action() {
        return (CameraController.Update) ObjectWrapper.unwrap(action);
    }
}
