/*
 * Reads the shared static flag on CameraConfig on every call.
 */
package com.belritra.camera2;

import com.belritra.camera.profile.CameraConfig;

/**
 * Device quirks of the camera2 path.
 */
class Camera2Quirks {
    /** Continuous focus is avoided where the camera configuration disables it. */
    static boolean avoidContinuousFocus() {
        return CameraConfig.continuousDisabled;
    }
}
