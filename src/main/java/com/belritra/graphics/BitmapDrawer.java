/*
 * A stateless helper that draws a bitmap into a rectangle on a canvas, with optional rotation,
 * mirroring and tint.
 */
package com.belritra.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

/**
 * Draws overlay images.
 */
public class BitmapDrawer {
    /**
     * Draws bitmap scaled to width x height at (x, y), mirrored left to right when flip is set,
     * turned by rotation degrees about (x, y), and tinted with tint unless it is 0.
     */
    public static void draw(Canvas canvas, Bitmap bitmap, int x, int y, int width, int height, boolean flip,
            int rotation, int tint) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (tint != 0) {
            // SRC_IN keeps the bitmap's alpha and replaces its colours with tint; 0 is fully
            // transparent, so it serves as no tint.
            paint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN));
        }
        canvas.save();
        // Rotation is applied first, so the mirror is taken in the rotated frame about the
        // vertical line x + width / 2; save and restore keep both transforms off the caller's
        // canvas.
        canvas.rotate(rotation, x, y);
        if (flip) {
            canvas.scale(-1, 1, x + width / 2f, y);
        }
        canvas.drawBitmap(bitmap, null, new RectF(x, y, x + width, y + height), paint);
        canvas.restore();
    }
}
