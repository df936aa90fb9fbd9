/*
 * Sets fpsLocked on top of the generic defaults; GenericProfile passes it to applyFpsRange with
 * its 30000 target.
 */
package com.belritra.camera.profile;

import android.content.Context;

/**
 * Nexus 5 and 6P: the generic tuning at a fixed 30 fps.
 */
class NexusProfile extends GenericProfile {
    NexusProfile(Context context) {
        super(context, options());
    }

    private static GenericProfileOptions options() {
        GenericProfileOptions options = new GenericProfileOptions();
        options.fpsLocked = true;
        return options;
    }
}
