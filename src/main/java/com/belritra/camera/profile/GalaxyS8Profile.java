/*
 * PhaseAfProfile variant that reports touch focus unless the model name is exactly sm-g950f,
 * sm-g950u or sm-g892a.
 */
package com.belritra.camera.profile;

import android.content.Context;

public class GalaxyS8Profile extends PhaseAfProfile {

    GalaxyS8Profile(Context context, String deviceName) {
        super(context, deviceName);
    }

    @Override
    public boolean supportsTouchFocus() {
        return !("sm-g950f".equals(deviceName) || "sm-g950u".equals(deviceName) || "sm-g892a".equals(deviceName));
    }
}
