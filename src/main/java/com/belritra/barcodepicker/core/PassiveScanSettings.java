package com.belritra.barcodepicker.core;

import com.belritra.camera.FocusSettings;

public class PassiveScanSettings extends FocusStateMachine {

    public PassiveScanSettings(FocusOptions focusOptions) {
        super(focusOptions);
    }

    /**
     * Returns new settings on each call, with focusing off and the focus mode set to IGNORE.
     */
    public static FocusSettings createPassiveSettings() {
        new FocusSettings();
        FocusSettings settings = new FocusSettings();
        settings.focusing = false;
        settings.focusMode = FocusSettings.FocusMode.IGNORE;
        return settings;
    }

    @Override
    public FocusSettings updateFocus(boolean zooming) {
        // Ignores zooming, so focus is never driven.
        return createPassiveSettings();
    }

    @Override
    protected void deleteNative(long handle) {
        // no action is needed
    }
}
