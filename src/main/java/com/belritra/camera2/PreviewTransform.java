/*
 * Builds the transform matrix that shows the camera preview in a TextureView. computePreviewMatrix
 * takes the preview size in the display's orientation and centres a rectangle of that size on the
 * view, then maps the view onto it. It rotates by the display orientation combined with the sensor
 * orientation, then scales uniformly about the centre by the larger of two view-to-frame ratios.
 */
package com.belritra.camera2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.TextureView;

import com.belritra.camera.CameraController;
import com.belritra.display.DisplayUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PreviewTransform {

    public static Matrix computePreviewMatrix(
            final TextureView textureView,
            final int orientation,
            final Context context,
            CameraDevice cameraDevice
    ) {
        // Width and height are swapped to portrait terms, so a 1920x1080 preview gives frameWidth
        // 1080 and frameHeight 1920; a non-portrait display swaps them back below.
        int frameWidth = cameraDevice.getPreviewSize().height;
        int frameHeight = cameraDevice.getPreviewSize().width;

        if (DisplayUtils.getOrientation(context) != Configuration.ORIENTATION_PORTRAIT) {
            int t = frameWidth;
            frameWidth = frameHeight;
            frameHeight = t;
        }

        final RectF bufferRect = new RectF(0, 0, frameWidth, frameHeight);
        final int viewWidth = textureView.getWidth();
        final int viewHeight = textureView.getHeight();
        final RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        final float centerX = viewRect.centerX();
        final float centerY = viewRect.centerY();
        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());

        Matrix matrix = new Matrix();
        // Map the view onto the frame without rotation; the rotation is applied afterwards.
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
        // The sensor orientation is cancelled out; front-facing cameras turn the other way.
        int deviceSensorOrientation = cameraDevice.getSensorOrientation();
        // Back cameras subtract the sensor orientation and front cameras add it before the sum is
        // normalized.
        int cameraSensorOrientation = deviceSensorOrientation * (cameraDevice.isFrontFacing() ? 1 : -1);
        int rotation = CameraController.normalizeAngle(orientation + cameraSensorOrientation);
        matrix.postRotate(rotation, centerX, centerY);

        // When the rotation is a multiple of 180 the dimensions are swapped before the scale is
        // computed.
        if (rotation % 180 == 0) {
            int t = frameWidth;
            frameWidth = frameHeight;
            frameHeight = t;
        }

        final float scaleY = viewHeight / (float)frameWidth;
        final float scaleX = viewWidth / (float)frameHeight;
        // Takes the larger ratio; for a 1080x2340 view with frameWidth 1080 and frameHeight 1920,
        // scaleY is about 2.17 and scaleX 0.56, so 2.17 is used.
        final float scale = Math.max(scaleY, scaleX);
        matrix.postScale(scale, scale, centerX, centerY);

        return matrix;
    }
}
