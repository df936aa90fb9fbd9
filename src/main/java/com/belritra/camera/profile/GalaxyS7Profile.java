/*
 * PhaseAfProfile variant that reports touch focus unless the model name is exactly sm-g930f or
 * sm-g930v.
 */
package com.belritra.camera.profile;

import android.content.Context;

public class GalaxyS7Profile extends PhaseAfProfile {

    GalaxyS7Profile(Context context, String deviceName) {
        super(context, deviceName);
    }

    @Override
    public boolean supportsTouchFocus() {
        return !"sm-g930f".equals(deviceName) && !"sm-g930v".equals(deviceName);
    }
}
