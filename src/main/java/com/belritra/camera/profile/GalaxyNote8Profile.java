/*
 * PhaseAfProfile variant that reports touch focus for every model name except exactly sm-n950f.
 */
package com.belritra.camera.profile;

import android.content.Context;

public class GalaxyNote8Profile extends PhaseAfProfile {

    GalaxyNote8Profile(Context context, String deviceName) {
        super(context, deviceName);
    }

    @Override
    public boolean supportsTouchFocus() {
        return !"sm-n950f".equals(deviceName);
    }
}
