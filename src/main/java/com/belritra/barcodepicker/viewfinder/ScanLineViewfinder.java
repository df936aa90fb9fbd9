/*
 * Draws the viewfinder as a scan-line bitmap across the middle of the base region. It picks one of
 * two bitmaps by the recognized state and passes a tint only when the colour set for that state
 * differs from the base class default.
 */
package com.belritra.barcodepicker.viewfinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.belritra.barcodepicker.core.ui.CameraView.HighlightType;
import com.belritra.display.ResourceLookup;
import com.belritra.graphics.BitmapDrawer;
import com.belritra.view.StateImage;

public class ScanLineViewfinder extends ViewfinderBase {
    /** The blue line shown when not in the recognized state. */
    private final StateImage blueLine;
    /** The white line shown in the recognized state. */
    private final StateImage whiteLine;

    public ScanLineViewfinder(Context context, boolean inverted, ViewfinderBase copy, int type) {
        super(context, inverted, copy, type);
        this.blueLine = new StateImage(ResourceLookup.getResourceId(context, "scan_line_blue", "raw"));
        this.whiteLine = new StateImage(ResourceLookup.getResourceId(context, "scan_line_white", "raw"));
    }

    @Override
    protected Rect getBounds() {
        // The band is as wide as the region and 30 dp tall, centred on the region's vertical
        // centre.
        Rect regionBounds = super.getBounds();
        int height = toPixels(15);

        return new Rect(regionBounds.left,
                regionBounds.centerY() - height,
                regionBounds.right,
                regionBounds.centerY() + height);
    }

    @Override
    void drawViewfinder(Context context, Canvas canvas, Rect bounds) {
        Bitmap bitmap;
        int tint = 0;
        if (isRecognized()) {
            bitmap = this.whiteLine.getBitmap(context);
            // Tint stays 0 when the state's colour equals the base class default for that state,
            // so only a changed colour is passed on as a tint.
            if (getColor(HighlightType.RECOGNIZED) != Color.rgb(57, 192, 204)) {
                tint = getColor(HighlightType.RECOGNIZED);
            }
        } else {
            bitmap = this.blueLine.getBitmap(context);
            if (getColor(HighlightType.DEFAULT) != Color.WHITE) {
                tint = getColor(HighlightType.DEFAULT);
            }
        }
        // Draws a strip 14 dp tall centred on the band, rotated 270 degrees when the viewfinder is
        // inverted.
        BitmapDrawer.draw(canvas, bitmap, bounds.left, bounds.centerY() - toPixels(7),
                bounds.right - bounds.left, toPixels(14), false, isInverted() ? 270 : 0, tint);
    }
}
