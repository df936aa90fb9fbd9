/*
 * Writes the generic tuning into the old Camera API parameters: exposure clamped from below by the
 * profile's floor, the barcode scene mode, and a 30 fps range. Touch focus is offered exactly when
 * auto focus is enabled.
 */
package com.belritra.camera.profile;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * The profile of every device without its own: the options chosen by model in
 * CameraConfig.createForDevice, the barcode scene mode where offered, at most 30 fps.
 */
public class GenericProfile extends CameraConfig {

    public static class GenericProfileOptions extends ProfileOptions {
        /** Sets the barcode scene mode even where the device does not list it. */
        boolean forceSceneMode = false;
    }

    private final boolean forceSceneMode;

    GenericProfile(Context context, GenericProfileOptions options) {
        super(context, options);
        forceSceneMode = options.forceSceneMode;
    }

    @Override
    public void applyParameters(Camera.Parameters params, float exposureCompensation) {
        // The floor wins over any lower request: with a floor of -1, a request of -2 applies -1,
        // while a request of 0.5 stays 0.5.
        applyExposureCompensation(params, Math.max(getExposureFloor(), exposureCompensation));
        List<String> sceneModes = params.getSupportedSceneModes();
        // forceSceneMode bypasses both the sceneMode option and the device's list; otherwise the
        // mode is set only when it is enabled and listed, and a null list counts as not listed.
        if (forceSceneMode || (getSceneMode() && sceneModes != null
                && sceneModes.contains(Camera.Parameters.SCENE_MODE_BARCODE))) {
            params.setSceneMode(Camera.Parameters.SCENE_MODE_BARCODE);
        }
        // A locked frame rate keeps the preview at a fixed 30 fps.
        applyFpsRange(params, 30000, getFpsLocked());
    }

    @Override
    public boolean supportsTouchFocus() {
        return getAutoFocusEnabled();
    }
}
