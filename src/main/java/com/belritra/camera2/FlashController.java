/*
 * Holds the torch flag for the attached camera device; setFlashOn stores it and calls the
 * inherited update, and applyToRequest writes it into the request as FLASH_MODE TORCH or OFF.
 */
package com.belritra.camera2;

import android.annotation.TargetApi;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FlashController extends RequestController {

    /**
     * volatile, so a write from setFlashOn is visible to whichever thread later runs configure.
     */
    volatile boolean flashOn = false;

    void setFlashOn(boolean flashOn) {
        this.flashOn = flashOn;
        update();
    }

    @Override
    protected void applyToRequest(CameraDevice device) {
        device.configureRequest(new CameraDevice.RequestConfigurator() {
            @Override
            public void configure(CaptureRequest.Builder builder) {
                final int mode;
                if (flashOn) {
                    mode = CaptureRequest.FLASH_MODE_TORCH;
                } else {
                    mode = CaptureRequest.FLASH_MODE_OFF;
                }
                builder.set(CaptureRequest.FLASH_MODE, mode);
            }
        });
    }
}
