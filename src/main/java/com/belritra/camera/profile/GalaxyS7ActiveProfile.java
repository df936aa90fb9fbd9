/*
 * Adds nothing to PhaseAfProfile; deviceName is passed through for the initial-focus check.
 */
package com.belritra.camera.profile;

import android.content.Context;

/**
 * Galaxy S7 active: phase-detection auto focus.
 */
public class GalaxyS7ActiveProfile extends PhaseAfProfile {
    GalaxyS7ActiveProfile(Context context, String deviceName) {
        super(context, deviceName);
    }
}
