/*
 * Supplies focus settings that leave the camera's focus alone: every update returns fresh IGNORE
 * settings with focusing off, and there is no native handle to free.
 */
package com.belritra.barcodepicker.core;

import com.belritra.camera.FocusSettings;

public class PassiveFocusStateMachine extends FocusStateMachine {

    public PassiveFocusStateMachine(FocusOptions focusOptions) {
        super(focusOptions);
    }

    /**
     * Returns new settings on each call, with focusing off and the focus mode set to IGNORE.
     */
    public static FocusSettings createPassiveSettings() {
        // Built anew on each call, so a caller may change the returned object without affecting
        // later results.
        FocusSettings settings = new FocusSettings();
        settings.focusing = false;
        settings.focusMode = FocusSettings.FocusMode.IGNORE;
        return settings;
    }

    @Override
    public FocusSettings updateFocus(boolean allowMacro) {
        // Ignores allowMacro, so focus is never driven.
        return createPassiveSettings();
    }

    @Override
    protected void deleteNative(long handle) {
        // no action is needed
    }
}
