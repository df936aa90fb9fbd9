/*
 * Subclasses write their one setting in applyToRequest; update calls it on the attached device
 * whenever isZoomSupported allows, which by default is always.
 */
package com.belritra.camera2;

/**
 * Keeps one setting of the capture request (torch, zoom) and writes it to the device it is
 * attached to whenever the setting changes.
 */
abstract class RequestController {
    private CameraDevice device;

    void attach(CameraDevice device) {
        this.device = device;
    }

    CameraDevice getDevice() {
        return device;
    }

    /**
     * Does nothing before attach, or after attach was given null.
     */
    void update() {
        if (device != null && isZoomSupported(device)) {
            applyToRequest(device);
        }
    }

    protected abstract void applyToRequest(CameraDevice device);

    /** Whether the setting can be written now; a closed device keeps requests until it opens. */
    protected boolean isZoomSupported(CameraDevice device) {
        return true;
    }
}
