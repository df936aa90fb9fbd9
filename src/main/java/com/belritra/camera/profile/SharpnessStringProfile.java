/*
 * Profile that writes sharpness as the string 0, then applies floor-clamped exposure and a capped
 * fps range that keeps the highest minimum among ranges sharing the top maximum.
 */
package com.belritra.camera.profile;

import android.content.Context;
import android.hardware.Camera;

class SharpnessStringProfile extends CameraConfig {

    public SharpnessStringProfile(Context context) {
        super(context, cyanogenModProfile());
    }

    /**
     * Matches the ProfileOptions defaults except smoothFocus, which is turned on.
     */
    private static ProfileOptions cyanogenModProfile() {
        ProfileOptions options = new ProfileOptions();
        options.noFlash = false;
        options.sceneMode = false;
        options.smoothFocus = true;
        options.exposureFloor = 0;
        options.autoFocusEnabled = true;
        options.fpsLocked = false;
        return options;
    }

    @Override
    public void applyParameters(Camera.Parameters params, float exposureCompensation) {
        params.set("sharpness", "0");
        // With an exposureFloor of 0, a request of -0.5 EV becomes 0 before it is converted to a
        // step index.
        applyExposureCompensation(params, Math.max(getExposureFloor(), exposureCompensation));
        applyFpsRange(params, 30000, false);
    }
}
