/*
 * Wraps a recognition context and forwards phase resets, decoding switches and tracked object
 * lookups to it. It keeps no state of its own, so two trackers on one context see the same data.
 */
package com.belritra.barcodepicker.core;

import com.belritra.recognition.RecognitionContext;
import com.belritra.recognition.TrackedObject;

import java.util.Map;

/**
 * The recognition side of a scan state: whether frames are decoded, and the codes followed from
 * frame to frame.
 */
public class CodeTracker {
    private final RecognitionContext context;

    public CodeTracker(RecognitionContext context) {
        this.context = context;
    }

    /** Starts a new scanning phase: no code counts as reported and none is tracked. */
    public void reset() {
        context.beginScanningPhase();
    }

    public void setDecodingEnabled(boolean enabled) {
        context.setDecodingEnabled(enabled);
    }

    public boolean isReady() {
        // Ready means only that decoding is on; whether any code is tracked plays no part.
        return context.isDecodingEnabled();
    }

    /** The torch belongs to the camera controller, not to the recognition. */
    public boolean isTorchSupported() {
        return false;
    }

    public Map<Long, TrackedObject> getTrackedObjects() {
        // Tracked objects are keyed by a long id.
        return context.getTrackedObjects();
    }
}
