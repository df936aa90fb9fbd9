package com.belritra.barcodepicker.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Base for logos drawn over the camera preview. Margin and padding are fixed at construction and
 * used as given, so subclasses pass pixel values.
 */
public abstract class LogoWatermark {

    /**
     * The margin of the watermark.
     */
    protected final int margin;

    /**
     * The padding by which the icon is inset from the right edge of the camera frame rectangle.
     */
    protected final int padding;

    /**
     * Flag which defines if the watermark is drawn rotated by 270 degrees.
     */
    protected final boolean mirrored;

    /**
     * mirrored asks subclasses to draw the logo turned by 270 degrees; each subclass decides how
     * to do that.
     */
    public LogoWatermark(boolean mirrored, int margin, int padding) {
        this.mirrored = mirrored;
        this.margin = margin;
        this.padding = padding;
    }

    /**
     * @return The margin for the watermark.
     */
    public int getMargin() {
        return margin;
    }

    /**
     * Draw the watermark icon onto the provided canvas in respect of the given rectangles.
     *
     * @param ctx        The context to draw the watermark.
     * @param canvas     The canvas to draw on.
     * @param width      The width of the canvas.
     * @param height     The height of the canvas.
     * @param dimensions The screen rectangle on which the camera frames are drawn.
     */
    public abstract void draw(Context ctx, Canvas canvas, int width, int height, Rect dimensions);

    public int getPadding() {
        return this.padding;
    }
}
