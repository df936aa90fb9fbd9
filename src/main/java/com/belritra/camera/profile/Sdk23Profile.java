/*
 * Same exposure and fps handling as Sdk23GpuProfile: floor-clamped compensation, then a range
 * capped at 30000 chosen differently on Android M and later than before, plus the same
 * scan-settings hook.
 */
package com.belritra.camera.profile;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.belritra.barcodepicker.settings.ScanSettings;

public class Sdk23Profile extends CameraConfig {

    /**
     * Create the configuration.
     *
     * @param context the context
     */
    Sdk23Profile(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyParameters(Camera.Parameters params, float exposureCompensation) {
        // exposureFloor is the default 0 here, so a negative compensation is raised to 0.
        CameraConfig.applyExposureCompensation(params, Math.max(getExposureFloor(), exposureCompensation));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyMaxFpsRange(params, 30000);
        } else {
            applyFpsRange(params, 30000, false);
        }
    }

    @Override
    public void applyPickerSettings(ScanSettings scanSettings) {
        // Writes 0 only when the property currently reads -1; every other value stays as it is.
        if (scanSettings.getProperty("gpu_localization_enabled") == -1) {
            scanSettings.getProperties().put("gpu_localization_enabled", 0);
        }

    }
}
