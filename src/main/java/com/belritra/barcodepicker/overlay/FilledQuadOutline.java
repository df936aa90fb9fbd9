/*
 * Quad outline whose paint switches between an outline and a fill: status 1 draws a stroke, and
 * any other value fills the shape. drawShape and setFilled share the object lock, so a style
 * change cannot land in the middle of a draw.
 */
package com.belritra.barcodepicker.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belritra.recognition.Quadrilateral;

public class FilledQuadOutline extends QuadOutline {

    private int fillStatus = 1;

    public FilledQuadOutline(Context context) {
        super(context);
    }

    @Override
    protected synchronized void drawShape(Canvas canvas) {
        super.drawShape(canvas);
    }

    @Override
    public void setQuad(final Quadrilateral quad) {
        super.setQuad(quad);
    }

    public synchronized void setFilled(int status) {
        fillStatus = status;
        if (status != 1) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
    }

}
