package com.belritra.barcodepicker.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belritra.display.DisplayUtils;
import com.belritra.recognition.Quadrilateral;

/**
 * Base class for showing shapes on the overlay
 */
public abstract class OverlayShape {

    /**
     * The quad which defines the coordinates of this shape.
     */
    public Quadrilateral quad;
    /**
     * A paint object used to draw on the canvas.
     */
    protected final Paint paint;
    /**
     * A flag denoting whether this shape is active.
     */
    private boolean active;
    /**
     * A flag denoting whether this shape is drawn to the canvas.
     */
    private boolean visible;
    protected final Context context;

    /**
     * Create OverlayShape
     *
     * @param context A context needed to calculate values for the display
     */
    public OverlayShape(Context context) {
        this.context = context;
        paint = new Paint();
        // Stroke is only the default; subclasses such as FilledQuadOutline change the style on
        // this same paint.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // A new shape is visible but not active, since active starts as false.
        visible = true;
    }

    /**
     * Draw the shape onto a canvas.
     *
     * @param canvas the canvas to draw the shape on
     */
    protected abstract void drawShape(Canvas canvas);

    /**
     * Sets the quad which contains coordinates for this shape.
     *
     * @param quad the quad to set
     */
    public void setQuad(Quadrilateral quad) {
        // The field is public as well. Assigning it directly skips overrides of this method, so a
        // QuadOutline path would not follow the change.
        this.quad = quad;
    }

    /**
     * Sets whether the shape is drawn.
     *
     * @param visible whether the shape is visble
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Checks if this shape is active.
     *
     * @return <code>true</code> if this shape is active, <code>false</code> otherwise
     */
    protected boolean isActive() {
        return active;
    }

    /**
     * Converts a value defined in density-independent pixels to a value in (hardware) pixels.
     *
     * @param dpValue the density-independent value to be converted
     * @return the value in pixel
     */
    protected int toPixels(final int dpValue) {
        return DisplayUtils.dpToPx(this.context, dpValue);
    }

    /**
     * Draw the shape to the canvas
     *
     * @param canvas The canvas to draw on.
     */
    public void draw(Canvas canvas) {
        // Only visibility is checked here. Subclasses that depend on the active flag test isActive
        // themselves.
        if (visible) {
            drawShape(canvas);
        }
    }

    /**
     * Sets this quad active or inactive.
     *
     * @param active <code>true</code> if this quad is active, <code>false</code> otherwise
     */
    public void setActive(boolean active) {
        // Only stores the flag; draw does not read it.
        this.active = active;
    }

    /**
     * Sets the color of the shape.
     *
     * @param color The color for the shape as a 4 byte long integer
     */
    public void setColor(int color) {
        this.paint.setColor(color);
    }


}
