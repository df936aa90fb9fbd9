/*
 * Same exposure and fps choice as Sdk23BasicProfile (lowest minimum among top-maximum ranges on M
 * and later, highest minimum before M), plus a hook that adjusts the scan settings.
 */
package com.belritra.camera.profile;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.belritra.barcodepicker.settings.ScanSettings;

public class Sdk23GpuProfile extends CameraConfig {

    /**
     * Create the configuration.
     *
     * @param context the context
     */
    Sdk23GpuProfile(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyParameters(Camera.Parameters params, float exposureCompensation) {
        // The floor is the default exposureFloor of 0, so negative compensation becomes 0.
        CameraConfig.applyExposureCompensation(params, Math.max(getExposureFloor(), exposureCompensation));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyMaxFpsRange(params, 30000);
        } else {
            applyFpsRange(params, 30000, false);
        }
    }

    @Override
    public void applyPickerSettings(ScanSettings scanSettings) {
        // Only a gpu_localization_enabled value of -1 is replaced with 0, and any other value is
        // left unchanged. The hook writes through the map returned by getProperties.
        if (scanSettings.getProperty("gpu_localization_enabled") == -1) {
            scanSettings.getProperties().put("gpu_localization_enabled", 0);
        }

    }
}
