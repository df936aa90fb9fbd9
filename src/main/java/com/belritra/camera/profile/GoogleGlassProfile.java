/*
 * Profile for Glass models that keeps the normalized model name to pick fps and exposure in
 * applyParameters, and asks for HighResolution instead of the default strategy.
 */
package com.belritra.camera.profile;

import android.content.Context;
import android.hardware.Camera;

import com.belritra.camera.resolution.HighResolution;
import com.belritra.camera.resolution.ResolutionStrategy;

public class GoogleGlassProfile extends CameraConfig {
    private final String deviceName;

    public GoogleGlassProfile(Context context, String deviceName) {
        super(context);
        this.deviceName = deviceName;
    }

    @Override
    public void applyParameters(Camera.Parameters params, float exposureCompensation) {
        // glass1 gets a fixed 30000 to 30000 range without consulting the supported list; other
        // names choose from the supported ranges.
        if ("glass1".equals(deviceName)) {
            params.setPreviewFpsRange(30000, 30000);
        } else {
            applyFpsRange(params, 30000, false);
        }

        // glass 2 (oem) always gets -1.5 EV, ignoring both the request and the floor.
        if ("glass 2 (oem)".equals(deviceName)) {
            applyExposureCompensation(params, -1.5f);
        } else {
            applyExposureCompensation(params, Math.max(getExposureFloor(), exposureCompensation));
        }
    }

    @Override
    public ResolutionStrategy createResolutionStrategy() {
        return new HighResolution();
    }
}
