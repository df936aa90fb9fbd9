/*
 * Draws the viewfinder as a stroked rounded rectangle whose bottom edge can leave a gap for the
 * base class's renderer. The outline is built into one Path and reused until the bounds change.
 */
package com.belritra.barcodepicker.viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.belritra.barcodepicker.core.ui.CameraView.HighlightType;

import java.util.Map;

public class RoundedViewfinder extends ViewfinderBase {

    private Path path;
    private Paint paint;
    private final int type;

    /** Stores the last drawn rectangle, so the path is only rebuilt when the bounds change. */
    private Rect lastRect = null;

    public RoundedViewfinder(Context context, boolean inverted, int type) {
        this(context, inverted, null, type);
    }

    public RoundedViewfinder(Context context, boolean inverted, ViewfinderBase copy, int type) {
        super(context, inverted, copy, type);
        this.type = type;
    }


    /** Adds a rounded corner from (x0, y0) to (x2, y2) around the corner point (x1, y1). */
    private void addCurve(float x0, float y0, float x1, float y1, float x2, float y2) {
        // Each control point lies this fraction of the way from an end point toward the corner
        // point, so a single cubic segment rounds the corner.
        final float cf = 0.55222845f;
        path.cubicTo(x0 + (x1 - x0) * cf, y0 + (y1 - y0) * cf,
                x2 + (x1 - x2) * cf, y2 + (y1 - y2) * cf,
                x2, y2);
    }

    @Override
    public void setStrokeWidth(int strokeWidth) {
        super.setStrokeWidth(strokeWidth);
        paint.setStrokeWidth(toPixels(strokeWidth));
    }

    @Override
    void drawViewfinder(Context context, Canvas canvas, Rect bounds) {
        // getBounds returns a new Rect on each call, so this check compares values. The first draw
        // builds the path because lastRect starts null.
        if (lastRect == null || !lastRect.equals(bounds)) {
            path.reset();
            int renderWidth = renderer.getMargin();
            int renderAreaMargin = renderer.getPadding();
            int offset = toPixels(2);
            boolean canRender = canRender();
            int renderAreaOffset = 0;
            if (!canRender) {
                renderWidth = renderAreaMargin = 0;
            } else {
                renderAreaOffset = offset;
            }

            int radius = toPixels(getCornerRadius());
            // The radius is clamped to half the shorter side. For example, a 20 px radius in
            // bounds of 200 by 30 px gives a 15 px corner.
            int corner = Math.min(bounds.height() / 2, Math.min(bounds.width() / 2, radius));

            // When the renderer can be drawn, the bottom edge leaves a gap for it.
            if (canRender) {
                // The outline starts at the left edge of the gap and runs left, up, right and
                // down, ending at bounds.right minus the padding. The gap is therefore renderWidth
                // plus twice the offset wide. With a margin of 60, a padding of 10 and an offset
                // of 4, the path starts 78 px and ends 10 px from the right edge.
                path.moveTo(bounds.right - renderWidth - renderAreaOffset * 2 - renderAreaMargin, bounds.bottom);
            } else {
                path.moveTo(bounds.right - corner, bounds.bottom);
            }

            path.lineTo(bounds.left + corner, bounds.bottom);
            addCurve(bounds.left + corner, bounds.bottom,
                    bounds.left, bounds.bottom,
                    bounds.left, bounds.bottom - corner);

            path.lineTo(bounds.left, bounds.top + corner);
            addCurve(bounds.left, bounds.top + corner,
                    bounds.left, bounds.top,
                    bounds.left + corner, bounds.top);

            path.lineTo(bounds.right - corner, bounds.top);
            addCurve(bounds.right - corner, bounds.top,
                    bounds.right, bounds.top,
                    bounds.right, bounds.top + corner);

            path.lineTo(bounds.right, bounds.bottom - corner);
            addCurve(bounds.right, bounds.bottom - corner,
                    bounds.right, bounds.bottom,
                    bounds.right - corner, bounds.bottom);

            if (canRender) {
                path.lineTo(bounds.right - renderAreaMargin, bounds.bottom);
            } else {
                path.lineTo(bounds.right - corner, bounds.bottom);
            }

            lastRect = bounds;
        }

        canvas.drawPath(path, paint);
    }

    @Override
    public void setColors(Map<HighlightType, Integer> colors) {
        super.setColors(colors);
        paint.setColor(getColor(HighlightType.DEFAULT));
    }

    @Override
    public void initialize() {
        // The base initialize calls the overridden setStrokeWidth and setColors, which write to
        // paint, so paint must exist first. paint and path have no field initializers, so the
        // values set here during the base constructor are kept.
        paint = new Paint();

        super.initialize();

        path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void setCornerRadius(int cornerRadius) {
        super.setCornerRadius(cornerRadius);
    }

    @Override
    public boolean canRender() {
        // The gap needs room for the margin, the padding and both corners, and the bounds must be
        // taller than 6 dp. The base check also requires drawing to be enabled and the viewfinder
        // not to be inverted.
        int width = renderer.getMargin() + renderer.getPadding() + getCornerRadius() * 2;
        int height = toPixels(6);
        Rect bounds = getBounds();
        return super.canRender() && width < bounds.width() && height < bounds.height();
    }
}
