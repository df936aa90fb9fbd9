/*
 * Draws a small logo bitmap beside the camera frame rectangle: upright at its bottom right corner,
 * or rotated along its right edge when mirrored. The constructor picks one of three logo
 * resolutions from the screen density, and draw scales the bitmap to 6 dp high while keeping its
 * aspect ratio.
 */
package com.belritra.barcodepicker.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.belritra.graphics.BitmapDrawer;
import com.belritra.display.DisplayUtils;
import com.belritra.display.ResourceLookup;
import com.belritra.view.StateImage;

public class DefaultLogoWatermark extends LogoWatermark {

    private final StateImage logo;

    public DefaultLogoWatermark(Context ctx, boolean mirrored) {
        // Margin is 40 dp and padding 12 dp; draw subtracts the padding when placing the upright
        // logo.
        super(mirrored, DisplayUtils.dpToPx(ctx, 40), DisplayUtils.dpToPx(ctx, 12));

        int resourceId;
        int cacheKey;

        // Pick the logo resolution from the pixel size of 2 density-independent pixels
        int density = DisplayUtils.dpToPx(ctx, 2);
        // Where 1 dp is 1 px, 2 dp is 2 px and selects the base image; at 3 px per dp it is 6 and
        // selects the 2x image; anything denser selects the 3x image.
        if (density <= 2) {
            resourceId = ResourceLookup.getResourceId(ctx, "belritra_logo", "raw");
            // Each resolution is paired with its own constant key for the StateImage.
            cacheKey = -1267530629;
        } else if (density <= 6) {
            resourceId = ResourceLookup.getResourceId(ctx, "belritra_logo2x", "raw");
            cacheKey = -1411821521;
        } else {
            resourceId = ResourceLookup.getResourceId(ctx, "belritra_logo3x", "raw");
            cacheKey = -38891707;
        }
        this.logo = new StateImage(resourceId, cacheKey);
    }

    @Override
    public void draw(Context ctx, Canvas canvas, int width, int height, Rect dimensions) {
        Bitmap icon = logo.getBitmap(ctx);
        if (icon == null) {
            return;
        }
        int logoHeight = DisplayUtils.dpToPx(ctx, 6);
        // Scales the width to match: a 300 by 60 bitmap drawn 18 px high becomes 90 px wide.
        int logoWidth = icon.getWidth() * logoHeight / icon.getHeight();

        if (mirrored) {
            // Draw rotated to the right of the camera frame rectangle
            int logoXCoordOnRotatedCam = dimensions.right;
            logoXCoordOnRotatedCam += DisplayUtils.dpToPx(ctx, 5); // add some margin
            int logoYCoordOnRotatedCam =
                    height - dimensions.bottom;
            // Starts from the distance between the frame's bottom edge and the canvas bottom, then
            // adds the logo width.
            logoYCoordOnRotatedCam += logoWidth;

            BitmapDrawer.draw(canvas, icon, logoXCoordOnRotatedCam, logoYCoordOnRotatedCam,
                    logoWidth, logoHeight, false, 270, 0);
        } else {
            int logoXCoord = dimensions.right;
            logoXCoord += DisplayUtils.dpToPx(ctx, -2);
            logoXCoord -= padding; // get the padding from real border
            logoXCoord -= logoWidth; // compute the x coordinate from the logo origin

            // Centers the logo vertically on the frame's bottom edge, with half above it and half
            // below.
            int logoYCoord = dimensions.bottom - logoHeight / 2;
            BitmapDrawer.draw(canvas, icon, logoXCoord, logoYCoord, logoWidth, logoHeight, false, 0,
                    0);
        }
    }
}
