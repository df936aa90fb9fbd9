/*
 * Events a camera device passes to its listener: opening, closing, errors, warnings, capture
 * starts, each image with its result, and preview size changes; Camera2Controller implements it in
 * CameraCallbacks.
 */
package com.belritra.camera2;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;

import com.belritra.camera.resolution.ResolutionStrategy;

public interface CaptureListener {
    void onOpened();
    void onError(int code, String error);
    void onCaptureStarted(CaptureRequest request, long timeStamp);
    void onImageCaptured(Image image, TotalCaptureResult result);
    void onFrameSizeChanged(ResolutionStrategy.Size size);
    void onClosed();
    void onWarning(int code, String warning);
}
