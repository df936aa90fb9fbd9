// Replacement of the barcode engine (com.belritra.recognition) on ZXing core; see README.
package com.belritra.recognition;

import android.graphics.RectF;

/**
 * The scan area as the engine worked it out (Native.sc_barcode_scanner_settings_set_restricted_scan_area),
 * in relative image units.
 */
public class ScannerSettings extends NativeObject {
    public static final float UNRESTRICTED = 1f;

    final RectF restrictedArea = new RectF(0, 0, 1, 1);
    final RectF scanArea = new RectF(0, 0, 1, 1);
    float widthLimit = UNRESTRICTED;
    float heightLimit = UNRESTRICTED;

    public ScannerSettings() {
        super(0);
        nativeHandle = Native.put(this);
    }

    public RectF getRestrictedArea() {
        return new RectF(restrictedArea);
    }

    public RectF getFullArea() {
        return new RectF(0, 0, 1, 1);
    }

    public RectF getScanArea() {
        return new RectF(scanArea);
    }

    public float getWidthLimit() {
        return widthLimit;
    }

    public float getHeightLimit() {
        return heightLimit;
    }
}
