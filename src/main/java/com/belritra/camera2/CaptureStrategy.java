/*
 * Exposure hooks for the camera2 path: told when each capture starts, and asked to set
 * compensation on a device.
 */
package com.belritra.camera2;

import android.hardware.camera2.CaptureRequest;

/**
 * How exposure is handled on a camera2 device.
 */
interface CaptureStrategy {
    void onCaptureStarted(CaptureRequest request, long timeStamp);

    /** value in EV, or null for the strategy's default. */
    void setExposureCompensation(CameraDevice device, Float value);
}
