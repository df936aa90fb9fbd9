/*
 * Reports the device model string from the platform build constants.
 */
package com.belritra.barcodepicker;

import android.os.Build;

/**
 * Device facts handed to the recognition engine.
 */
public class DeviceInfo {
    public static String getModel() {
        return Build.MODEL;
    }
}
