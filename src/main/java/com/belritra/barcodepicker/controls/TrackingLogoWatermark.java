/*
 * Draws a logo bitmap either at a fixed spot near the bottom right of the canvas or beside the
 * camera frame rectangle. The constructor picks one of three resolutions from the screen density,
 * and draw scales the bitmap to 9 dp high while keeping its aspect ratio.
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

public class TrackingLogoWatermark extends LogoWatermark {


    private final boolean rightAligned;
    private final StateImage logo;

    public TrackingLogoWatermark(Context ctx, boolean rightAligned) {
        // Passes false for mirrored, with a 120 dp margin and 12 dp padding.
        super(false, DisplayUtils.dpToPx(ctx, 120),
              DisplayUtils.dpToPx(ctx, 12)
             );

        int resourceId;

        // Pick the logo resolution from the pixel size of 2 density-independent pixels
        int density = DisplayUtils.dpToPx(ctx, 2);
        // The pixel size of 2 dp selects the image: up to 2 px the base image, up to 6 px the 2x
        // image, and above that the 3x image.
        if (density <= 2) {
            resourceId = ResourceLookup.getResourceId(ctx, "belritra_tracking_logo", "raw");
        } else if (density <= 6) {
            resourceId = ResourceLookup.getResourceId(ctx, "belritra_tracking_logo2x", "raw");
        } else {
            resourceId = ResourceLookup.getResourceId(ctx, "belritra_tracking_logo3x", "raw");
        }
        this.rightAligned = rightAligned;
        this.logo = new StateImage(resourceId);
    }

    @Override
    public void draw(Context ctx, Canvas canvas, int width, int height, Rect dimensions) {
        Bitmap icon = logo.getBitmap(ctx);

        if (icon == null) {
            return;
        }

        int logoHeight = DisplayUtils.dpToPx(ctx, 9);
        int logoWidth = icon.getWidth() * logoHeight / icon.getHeight();

        // When not right-aligned, the position comes from the canvas size alone: at 3 px per dp, a
        // 1080 by 1920 canvas and a 270 by 54 bitmap (27 px high, 135 wide) give x = 1026 - 6 - 36
        // - 135 = 849 and y = 1920 - 330 = 1590.
        if (!rightAligned) {
            int x = (int) (width * 0.95);
            x += DisplayUtils.dpToPx(ctx, -2);
            x -= padding;
            x -= logoWidth;

            int y = height - DisplayUtils.dpToPx(ctx, 110);
            BitmapDrawer.draw(canvas, icon, x, y, logoWidth, logoHeight, false, 0, 0);
        } else if (mirrored) {
            // Draw rotated to the right of the camera frame rectangle
            int logoXCoordOnRotatedCam = dimensions.right;
            logoXCoordOnRotatedCam += DisplayUtils.dpToPx(ctx, 5); // add some margin
            int logoYCoordOnRotatedCam =
                height - dimensions.bottom;
            logoYCoordOnRotatedCam += logoWidth;
            BitmapDrawer.draw(canvas, icon, logoXCoordOnRotatedCam, logoYCoordOnRotatedCam,
                logoWidth, logoHeight, false, 270, 0);
        } else {
            // Centers the logo vertically on the frame's bottom edge, and insets its right edge by
            // 2 dp plus the padding.
            int logoXCoord = dimensions.right;
            logoXCoord += DisplayUtils.dpToPx(ctx, -2);
            logoXCoord -= padding; // get the padding from real border
            logoXCoord -= logoWidth; // compute the x coordinate from the logo origin
            int logoYCoord = dimensions.bottom - logoHeight / 2;
            BitmapDrawer.draw(canvas, icon, logoXCoord, logoYCoord, logoWidth, logoHeight, false, 0,
                0);
        }
    }
}
