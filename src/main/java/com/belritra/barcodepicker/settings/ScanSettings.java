package com.belritra.barcodepicker.settings;

import android.graphics.RectF;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ScanSettings {

    /**
     * Regions are relative units. The scan region covers the full width and the middle 20% of the
     * height; the viewfinder region covers the middle 25%.
     */
    public RectF scanRegion = new RectF(0, 0.4f, 1f, 0.6f);
    public RectF viewfinderRegion = new RectF(0, 0.375f, 1f, 0.625f);
    public Pattern filterPattern = null;
    public Defaults defaults = null;

    /** Additional values stored by key; shared with copies. */
    private HashMap<String, Object> extras = new HashMap<String, Object>();

    /** Returns a copy of this ScanSettings. */
    public ScanSettings copy() {
        // The two RectFs are copied by value. filterPattern, defaults and extras are shared with
        // the original.
        ScanSettings result = new ScanSettings();
        result.viewfinderRegion.set(this.viewfinderRegion);
        result.scanRegion.set(this.scanRegion);
        result.filterPattern = this.filterPattern;
        result.defaults = this.defaults;
        result.extras = this.extras;
        return result;
    }

    /**
     * This delegates to copy() instead of Object.clone, so it never throws.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
