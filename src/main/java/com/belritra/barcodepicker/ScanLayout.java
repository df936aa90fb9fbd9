/*
 * Holds the geometry of a scan area as public mutable fields, with no checks on the values.
 */
package com.belritra.barcodepicker;

import android.graphics.RectF;

/**
 * A scan area in relative units (0..1): the area scanned, the area it is restricted to, the whole
 * image and the size limits. imageRotation 1 asks for the image to be turned by 90 degrees and
 * areaMode is handed to the recognizer as given.
 */
public class ScanLayout {
    /**
     * Each rectangle starts empty, so an unset area is zero-sized rather than null.
     */
    public RectF scanArea = new RectF();
    public RectF restrictedArea = new RectF();
    public RectF fullArea = new RectF();
    public float widthLimit;
    public float heightLimit;
    public int areaMode;
    public int imageRotation;
}
