package com.belritra.barcodepicker.settings;

/** A utility class holding an enabled flag. */
public class ToggleState {
    /**
     * Starts false; this class offers no way to change it.
     */
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
