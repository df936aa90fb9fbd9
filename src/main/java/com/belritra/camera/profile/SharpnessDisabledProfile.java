package com.belritra.camera.profile;

import android.content.Context;
import android.hardware.Camera;

public class SharpnessDisabledProfile extends CameraConfig {

    public SharpnessDisabledProfile(Context context) {
        super(context, cyanogenModProfile());
    }

    /**
     * Scene mode is on, smooth focus is off, and exposureFloor is -1; the rest keep their defaults.
     */
    private static ProfileOptions cyanogenModProfile() {
        ProfileOptions options = new ProfileOptions();
        options.noFlash = false;
        options.sceneMode = true;
        options.smoothFocus = false;
        options.exposureFloor = -1;
        return options;
    }

    @Override
    public void applyParameters(Camera.Parameters params, float exposureCompensation) {
        // Raw vendor keys, sent to the driver as given; the camera may ignore keys it does not
        // know.
        params.set("sharpness", 0);
        params.set("mce", "disable");
        params.set("contrast", 0);
        // With exposureFloor -1, any requested compensation below -1 EV is raised to -1.
        applyExposureCompensation(params, Math.max(getExposureFloor(), exposureCompensation));
        applyFpsRange(params, 30000, false);
    }
}
