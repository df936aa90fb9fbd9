/*
 * Picks the exposure strategy from the camera's characteristics each time it is called.
 */
package com.belritra.camera2;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;

/**
 * Exposure control where the camera can compensate exposure and map tones, the camera's own
 * exposure otherwise.
 */
class CaptureStrategyFactory {
    static CaptureStrategy create(CameraCharacteristics characteristics) {
        if (ExposureController.supportsExposureCompensation(characteristics)) {
            return new ExposureController();
        }
        // A fallback that ignores every call, so exposure stays with the camera and
        // setExposureCompensation has no effect.
        return new CaptureStrategy() {
            @Override
            public void onCaptureStarted(CaptureRequest request, long timeStamp) {
            }

            @Override
            public void setExposureCompensation(CameraDevice device, Float value) {
            }
        };
    }
}
