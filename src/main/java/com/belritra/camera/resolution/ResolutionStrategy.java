/*
 * Picks a preview size by area alone; subclasses only fix the target width and height, and only
 * their product is stored.
 */
package com.belritra.camera.resolution;

import android.content.Context;

import java.util.List;

/**
 * Chooses the preview size: the offered size whose pixel count is nearest to the strategy's
 * target.
 */
public abstract class ResolutionStrategy {

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final int targetPixels;

    protected ResolutionStrategy(int targetWidth, int targetHeight) {
        targetPixels = targetWidth * targetHeight;
    }

    /**
     * Aspect ratio plays no part. Ties keep the earlier size because the comparison is strict, and
     * an empty list returns null. For example, with a target of 921,600, 1280x960 (1,228,800, off
     * by 307,200) loses to 960x720 (691,200, off by 230,400).
     */
    public Size selectPreviewSize(Context context, List<Size> sizes) {
        Size best = null;
        for (Size size : sizes) {
            if (best == null || Math.abs(size.width * size.height - targetPixels)
                    < Math.abs(best.width * best.height - targetPixels)) {
                best = size;
            }
        }
        return best;
    }
}
