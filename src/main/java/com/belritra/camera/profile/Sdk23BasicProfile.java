/*
 * Applies floor-clamped exposure compensation and an fps range capped at 30000. On Android M and
 * later it takes the lowest minimum among ranges with the top maximum, and before M the highest
 * minimum.
 */
package com.belritra.camera.profile;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

class Sdk23BasicProfile extends CameraConfig {

    Sdk23BasicProfile(Context context) {
        super(context);
    }

    @Override
    public void applyParameters(Camera.Parameters params, float exposureCompensation) {
        // exposureFloor is the default 0, so negative compensation is raised to 0.
        CameraConfig.applyExposureCompensation(params, Math.max(getExposureFloor(), exposureCompensation));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyMaxFpsRange(params, 30000);
        } else {
            applyFpsRange(params, 30000, false);
        }
    }
}
