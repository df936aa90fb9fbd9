package com.belritra.barcodepicker.settings;

import android.graphics.PointF;
import android.graphics.RectF;

import com.belritra.barcodepicker.ScanLayout;
import com.belritra.recognition.RecognitionSettings;
import com.belritra.recognition.ScannerSettings;

import java.util.HashMap;
import java.util.Map;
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
        result.overrides = this.overrides;
        result.hotSpot.set(this.hotSpot);
        result.recognitionSettings = this.recognitionSettings;
        return result;
    }

    /**
     * This delegates to copy() instead of Object.clone, so it never throws.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /** Typed engine overrides (exposureTargetBias Float, overrideResolution Integer, ...); shared with copies. */
    private HashMap<String, Object> overrides = new HashMap<String, Object>();
    private final PointF hotSpot = new PointF(0.5f, 0.5f);
    private RecognitionSettings recognitionSettings = new RecognitionSettings();
    private final ScannerSettings scannerSettings = new ScannerSettings();

    public static ScanSettings create() {
        return new ScanSettings();
    }

    /** The extras: integer properties such as enable_camera2_api (1 camera2, 0 camera1). */
    public Map<String, Object> getProperties() {
        return extras;
    }

    /** The integer property, or -1 when it is not set. */
    public int getProperty(String key) {
        Object value = extras.get(key);
        return value instanceof Integer ? (Integer) value : -1;
    }

    public Map<String, Object> getOverrides() {
        return overrides;
    }

    public RecognitionSettings getRecognitionSettings() {
        return recognitionSettings;
    }

    public ScannerSettings getScannerSettings() {
        return scannerSettings;
    }

    /** The scan area in view units; the same region serves both orientations. */
    public RectF getScanArea(int orientation) {
        return scanRegion;
    }

    public PointF getViewfinderCenter() {
        return new PointF(viewfinderRegion.centerX(), viewfinderRegion.centerY());
    }

    public PointF getHotSpot() {
        return hotSpot;
    }

    public void setHotSpot(float x, float y) {
        hotSpot.set(x, y);
    }

    /** The preview options are the defaults object. */
    public Defaults getPreviewOptions() {
        return defaults;
    }

    // Fixed choices of this picker: the back camera, no zoom, no focus range, default resolution,
    // the device's own model name, full recognition on every frame, scan results reported before
    // the picker listeners, and no per-orientation layout or unlimited scan area.

    public int getCameraFacingPreference() {
        return 0;
    }

    public float getRelativeZoom() {
        return 0;
    }

    public int getWorkingRange() {
        return 0;
    }

    public boolean isHighDensityEnabled() {
        return false;
    }

    public String getDeviceName() {
        return null;
    }

    public int getFrameProcessingMode() {
        return 2;
    }

    public boolean isDecodingEnabled() {
        return true;
    }

    public boolean isResultReportedAfterPickers() {
        return false;
    }

    public ScanLayout getPortraitLayout() {
        return null;
    }

    public ScanLayout getLandscapeLayout() {
        return null;
    }

    public boolean isUnlimited() {
        return false;
    }
}
