/*
 * Camera API tuning for phase-detection focus: exposure is clamped by the profile floor, the fps
 * range is capped at 30 fps, and touch focus is always on. deviceName is fixed at construction and
 * decides whether an initial focus is asked for; the two-argument constructor uses default
 * ProfileOptions.
 */
package com.belritra.camera.profile;

import android.content.Context;
import android.hardware.Camera;

/**
 * Devices with phase-detection auto focus: touch focus, the widest range up to 30 fps, and an
 * initial focus for the "-initial_trigger" test name.
 */
public class PhaseAfProfile extends CameraConfig {
    protected final String deviceName;

    PhaseAfProfile(Context context, String deviceName) {
        this(context, deviceName, new ProfileOptions());
    }

    PhaseAfProfile(Context context, String deviceName, ProfileOptions options) {
        super(context, options);
        this.deviceName = deviceName;
    }

    @Override
    public void applyParameters(Camera.Parameters params, float exposureCompensation) {
        // Unlike GenericProfile, no scene mode is set, and applyMaxFpsRange is used in place of
        // applyFpsRange.
        applyExposureCompensation(params, Math.max(getExposureFloor(), exposureCompensation));
        applyMaxFpsRange(params, 30000);
    }

    @Override
    public boolean supportsTouchFocus() {
        return true;
    }

    @Override
    public boolean isInitialFocusRequired() {
        // Only the ending counts: "x-initial_trigger" qualifies, while "initial_trigger_x" does
        // not.
        return deviceName.endsWith("initial_trigger");
    }
}
