package com.belritra.barcodepicker.overlay;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.graphics.Point;

import com.belritra.recognition.Quadrilateral;

/**
 * Interpolator between quadrilaterals. Used by the ObjectAnimator to smoothen out the overlay quad movements.
 */
@TargetApi(11)
public class QuadEvaluator implements TypeEvaluator {

    /**
     * A quad container used to store the interpolated points.
     */
    private Quadrilateral quad;

    /**
     * Without a container, every result is a new Quadrilateral.
     */
    public QuadEvaluator() {
    }

    /**
     * QuadEvaluator constructor.
     *
     * @param quad the container the interpolated points are written to
     */
    public QuadEvaluator(Quadrilateral quad) {
        this.quad = quad;
    }

    /**
     * Helper method to interpolate integer values.
     *
     * @param fraction The fraction at which the interpolation should take place
     * @param start    The value for t = 0.
     * @param end      The value for t = 1.
     * @return The integer interpolation at fraction.
     */
    private int interpolate(float fraction, int start, int end) {
        // The cast truncates toward zero. Start 10, end 13, fraction 0.5 gives 10 + (int) 1.5 =
        // 11. Start 13, end 10 gives 13 + (int) -1.5 = 12.
        return start + (int) ((end - start) * fraction);
    }

    /**
     * Interpolates between two quadrilaterals.
     *
     * @param t         The fraction at which the interpolation should take place.
     * @param startQuad The quadrilateral for t = 0.
     * @param endQuad   The quadrilateral for t = 1.
     * @return The quadrilateral interpolation at fraction.
     */
    public Quadrilateral interpolateQuad(float t, Quadrilateral startQuad, Quadrilateral endQuad) {
        int ax = interpolate(t, startQuad.topLeft.x, endQuad.topLeft.x);
        int ay = interpolate(t, startQuad.topLeft.y, endQuad.topLeft.y);
        int bx = interpolate(t, startQuad.topRight.x, endQuad.topRight.x);
        int by = interpolate(t, startQuad.topRight.y, endQuad.topRight.y);
        int cx = interpolate(t, startQuad.bottomLeft.x, endQuad.bottomLeft.x);
        int cy = interpolate(t, startQuad.bottomLeft.y, endQuad.bottomLeft.y);
        int dx = interpolate(t, startQuad.bottomRight.x, endQuad.bottomRight.x);
        int dy = interpolate(t, startQuad.bottomRight.y, endQuad.bottomRight.y);
        // With a container, every call overwrites and returns the same object. A caller holding an
        // earlier result sees it change on the next evaluation.
        if (quad != null) {
            quad.topLeft.x = ax;
            quad.topLeft.y = ay;
            quad.topRight.x = bx;
            quad.topRight.y = by;
            quad.bottomLeft.x = cx;
            quad.bottomLeft.y = cy;
            quad.bottomRight.x = dx;
            quad.bottomRight.y = dy;
            return quad;
        }
        // Points are passed as topLeft, topRight, bottomLeft, bottomRight.
        return new Quadrilateral(new Point(ax, ay), new Point(bx, by), new Point(cx, cy), new Point(dx, dy));
    }

    /**
     * Overloaded evaluate method which interpolates between two quadrilaterals.
     *
     * @param fraction The fraction at which the interpolation should take place.
     * @param startObj The quadrilateral for t = 0.
     * @param endObj   The quadrilateral for t = 1.
     * @return The quadrilateral interpolation at fraction. This will actually return a Quadrilateral object as
     * required by the TypeEvaluator interface.
     */
    @Override
    public Object evaluate(float fraction, Object startObj, Object endObj) {
        // Both values must be non-null Quadrilaterals; anything else fails the cast or the field
        // access.
        return interpolateQuad(fraction, (Quadrilateral) startObj, (Quadrilateral) endObj);
    }
}
