/*
 * Builds PhaseAfProfile with default ProfileOptions and reports touch focus for every model name
 * except exactly sm-g925f.
 */
package com.belritra.camera.profile;

import android.content.Context;

public class GalaxyS6EdgeProfile extends PhaseAfProfile {
    GalaxyS6EdgeProfile(Context context, String deviceName) {
        super(context, deviceName, new ProfileOptions());
    }

    @Override
    public boolean supportsTouchFocus() {
        return !"sm-g925f".equals(deviceName);
    }
}
