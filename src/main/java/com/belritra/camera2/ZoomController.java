/*
 * Sets digital zoom for the attached camera device as a centred crop of the sensor's active array.
 * A zoom is given either as a ratio across the device's digital zoom range or as a percent, and
 * useZoomPercent records which setter ran last. Each setter then calls the inherited update.
 * applyToRequest turns the stored value into a factor capped at the maximum digital zoom and
 * writes the crop region into the request.
 */
package com.belritra.camera2;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ZoomController extends RequestController {

    /**
     * 0 means 1x and 1 means the maximum digital zoom.
     */
    float zoomRatio;
    /**
     * 100 means 1x, and 250 means 2.5x.
     */
    int zoomPercent;
    boolean useZoomPercent;

    void setZoomRatio(float value) {
        zoomRatio = value;
        useZoomPercent = false;
        update();
    }

    void setZoomPercent(int value) {
        zoomPercent = value;
        useZoomPercent = true;
        update();
    }

    @Override
    protected boolean isZoomSupported(CameraDevice cameraDevice) {
        // Also requires characteristics from the attached device, which applyToRequest reads.
        return super.isZoomSupported(cameraDevice) && getDevice().getCharacteristics() != null;
    }

    @Override
    protected void applyToRequest(CameraDevice device) {
        CameraCharacteristics cameraCharacteristics = getDevice().getCharacteristics();
        float max = cameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).floatValue();
        float unboundedValue = 1f;
        if (useZoomPercent) {
            unboundedValue = zoomPercent / 100.0f;
        } else {
            // With a maximum of 4, a ratio of 0.5 gives 0.5 * 3 + 1 = 2.5.
            unboundedValue = zoomRatio * (max - 1) + 1;
        }
        // Only the upper bound is capped; a factor of 1 or less keeps the full array, since
        // cropping starts above 1.
        float zoom = Math.min(max, unboundedValue);
        Rect canvas = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int cropWidth = canvas.width();
        int cropHeight = canvas.height();
        int cropLeft = canvas.left;
        int cropTop = canvas.top;
        if (zoom > 1) {
            // A 4000x3000 array at zoom 2 gives a 2000x1500 crop at left 1000, top 750.
            cropWidth = (int) (canvas.width() / zoom);
            cropHeight = (int) (canvas.height() / zoom);
            cropLeft = (canvas.width() - cropWidth) / 2;
            cropTop = (canvas.height() - cropHeight) / 2;
        }
        final Rect cropRegion = new Rect(
                cropLeft,
                cropTop,
                cropWidth + cropLeft,
                cropHeight + cropTop
        );
        // Only request a crop region that differs from the full active array.
        if (!canvas.equals(cropRegion)) {
            device.configureRequest(new CameraDevice.RequestConfigurator() {
                @Override
                public void configure(CaptureRequest.Builder builder) {
                    builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
                }
            });
        }
    }
}
