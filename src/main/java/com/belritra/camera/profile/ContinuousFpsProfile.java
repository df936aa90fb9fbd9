package com.belritra.camera.profile;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * Chooses a preview fps range whose lower bound stays below 16000.
 */
public class ContinuousFpsProfile extends CameraConfig {
    public ContinuousFpsProfile(Context context) {
        super(context);
    }

    /**
     * Works like applyFpsRange, but only ranges with a lower bound below 16000 qualify. From
     * [15000,30000] and [30000,30000] with a cap of 30000 it picks [15000,30000]. If none qualify,
     * nothing is set.
     */
    protected static void applyCappedFpsRange(Camera.Parameters params, int maxFps, boolean preferFixed) {
        List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();
        if (fpsRanges.size() != 0) {
            int[] chosenRange = null;
            for (int[] range : fpsRanges) {
                if (range[1] <= maxFps) {
                    if (range[0] < 16000 && (chosenRange == null
                            || range[1] > chosenRange[1]
                            || (range[1] == chosenRange[1] && range[0] > chosenRange[0]))) {
                        chosenRange = range;
                    }
                }
            }
            if (chosenRange != null) {
                params.setPreviewFpsRange(chosenRange[0], chosenRange[1]);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyParameters(Camera.Parameters params, float exposureCompensation) {
        // exposureFloor is the floor for exposure compensation. With the default of 0, any negative
        // request is raised to 0 EV.
        CameraConfig.applyExposureCompensation(params, Math.max(getExposureFloor(), exposureCompensation));
        // Caps the preview at 30 fps.
        applyCappedFpsRange(params, 30000, false);
    }
}
