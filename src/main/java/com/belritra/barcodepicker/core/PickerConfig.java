package com.belritra.barcodepicker.core;

import com.belritra.barcodepicker.settings.ScanSettings;
import com.belritra.camera.CameraListener;

/**
 * Picker configuration passed upon construction of the picker.
 */
public final class PickerConfig {
    // default view: camera view
    ScanViewBase scanLayout = null;
    /**
     * Optional; the picker replaces null with a no-op callback.
     */
    CameraListener sessionCallback = null;
    /**
     * Each config starts with fresh settings; setSettings replaces the reference without copying
     * it.
     */
    ScanSettings settings = ScanSettings.create();


    /**
     * Creates a new picker configuration.
     *
     * @return returns a new picker configuration.
     */
    public static PickerConfig create() {
        return new PickerConfig();
    }

    public void setSettings(ScanSettings settings) {
        this.settings = settings;
    }

    public ScanSettings getSettings() {
        return settings;
    }

}
