/*
 * Turns pinch gestures from CameraView into zoom levels clamped to [0,1], posted to the engine.
 * Each gesture starts from the engine's current zoom.
 */
package com.belritra.barcodepicker.core.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.belritra.barcodepicker.core.EngineThread;

public class PinchZoomController implements ScaleGestureDetector.OnScaleGestureListener {

    final ScaleGestureDetector detector;
    final EngineThread engine;
    boolean enabled;

    float scaleFactor = 1;
    float startScale = 0;

    PinchZoomController(Context context, EngineThread engine) {
        this.detector = new ScaleGestureDetector(context, this);
        this.enabled = true;
        this.engine = engine;
    }

    public void handleTouch(MotionEvent event) {
        if (enabled) {
            detector.onTouchEvent(event);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Example: starting at zoom 0.5, spreading to 1.2x gives 1.5 * 0.2 + 0.5 = 0.8, while
        // pinching to 0.5x gives -0.25, clamped to 0.
        scaleFactor *= this.detector.getScaleFactor();
        float zoomLevel =
                Math.max(0.0f, Math.min(1.0f, (startScale + 1) * (scaleFactor - 1) + startScale));
        engine.postZoom(zoomLevel);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Resets the running factor, so each gesture scales relative to its own start.
        startScale = engine.getZoom();
        scaleFactor = 1;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
