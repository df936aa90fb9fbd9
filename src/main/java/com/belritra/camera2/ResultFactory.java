/*
 * Turns a camera2 result and its image into FrameInfo. Any value the result lacks is passed on as
 * null, except focus state, which always gets a value.
 */
package com.belritra.camera2;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;

import com.belritra.camera.frame.FrameInfo;

/**
 * Frame info from a camera2 capture result.
 */
class ResultFactory {
    static FrameInfo createFrameInfo(Image image, CameraDevice device, TotalCaptureResult result) {
        FrameInfo info = new FrameInfo();
        info.setTimestamp(image.getTimestamp());
        info.setExposureTime(result.get(CaptureResult.SENSOR_EXPOSURE_TIME));
        Integer iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
        // The ISO value is divided by 100, so ISO 400 gives a gain of 4.0.
        info.setGain(iso == null ? null : iso / 100f);
        info.setFocusDistance(result.get(CaptureResult.LENS_FOCUS_DISTANCE));
        Integer flash = result.get(CaptureResult.FLASH_STATE);
        // Any flash state other than FIRED, including READY, gives false.
        info.setTorchEnabled(flash == null ? null : flash == CaptureResult.FLASH_STATE_FIRED);
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        // Passive states fold into the active ones; INACTIVE and any state not listed below stay
        // INACTIVE.
        FrameInfo.FocusState focus = FrameInfo.FocusState.INACTIVE;
        if (afState == null) {
            // No AF state in the result is taken to mean the camera does not report focus.
            focus = FrameInfo.FocusState.MISSING_CAMERA_SUPPORT;
        } else if (afState == CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN) {
            focus = FrameInfo.FocusState.ACTIVE_SCAN;
        } else if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
            focus = FrameInfo.FocusState.FOCUSED_LOCKED;
        } else if (afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
                || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED) {
            focus = FrameInfo.FocusState.NOT_FOCUSED_LOCKED;
        }
        info.setFocusState(focus);
        return info;
    }
}
