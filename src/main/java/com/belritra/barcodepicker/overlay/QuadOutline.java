package com.belritra.barcodepicker.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import com.belritra.recognition.Quadrilateral;

/**
 * Displays the border of a quadrilateral.
 */
public class QuadOutline extends OverlayShape {

    private final Path path = new Path();

    public QuadOutline(Context context) {
        super(context);
        setColor(Color.rgb(57, 192, 204));
        setLineWidth(1);
    }

    /**
     * Updates the path of this {@link QuadOutline} to match the quadrilateral in {@link OverlayShape#quad}.
     */
    private void updatePath() {
        // Reset first so that a null quad leaves an empty path and drawShape draws nothing.
        path.reset();
        if (quad == null) {
            return;
        }
        // The corners go around the edge in order: topLeft, topRight, bottomRight, bottomLeft.
        // close() adds the last side back to topLeft. Any other order would make the outline cross
        // itself.
        path.moveTo(quad.topLeft.x, quad.topLeft.y);
        path.lineTo(quad.topRight.x, quad.topRight.y);
        path.lineTo(quad.bottomRight.x, quad.bottomRight.y);
        path.lineTo(quad.bottomLeft.x, quad.bottomLeft.y);
        path.close();
    }

    /**
     * Set the line width of quad outline
     *
     * @param width The width of the line in density-independent pixels
     */
    public void setLineWidth(int width) {
        this.paint.setStrokeWidth(toPixels(width));
    }

    /**
     * Draw the quadrilateral defined by the quad onto the canvas using the paint. Derived classes can override this
     * method
     * to provide custom rendering.
     *
     * @param canvas The canvas to draw on.
     */
    @Override
    protected void drawShape(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setQuad(final Quadrilateral quad) {
        super.setQuad(quad);
        // Must run after super.setQuad, because updatePath reads the quad field that call sets.
        updatePath();
    }

}
