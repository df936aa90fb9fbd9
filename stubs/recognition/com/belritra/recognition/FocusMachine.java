// Replacement of the barcode engine (com.belritra.recognition) on ZXing core; see README.
package com.belritra.recognition;

import android.graphics.RectF;

/**
 * The focus state machine behind Native.sc_focus_state_machine_*: each update yields a focus
 * event. A tap focuses once at the tapped point; a camera with continuous focus keeps it; one
 * with auto focus only is triggered at the centre first (when asked) and then every trigger
 * interval. Coordinates are relative (0..1).
 */
class FocusMachine {
    static final int TRIGGER_NONE = 0, TRIGGER_AT_POINT = 1, TRIGGER_CONTINUOUS = 2;
    static final int RANGE_NEAR = 0, RANGE_FAR = 1, RANGE_FULL = 2;
    static final int MODE_AUTO = 1, MODE_MANUAL = 2, MODE_FIXED = 4;

    /** One update's result: the area to focus on (empty for none), the trigger and the range. */
    static class Event {
        final RectF rect;
        final int trigger;
        final int range;

        Event(RectF rect, int trigger, int range) {
            this.rect = rect;
            this.trigger = trigger;
            this.range = range;
        }
    }

    static class Options {
        float triggerInterval = 1f;
        int supportedModes;
        boolean focusAtPoint;
        boolean initialManualFocus;
    }

    private final Options options;
    private float[] tap;
    private boolean initialDone;
    private long lastTrigger;
    private int range = RANGE_FULL;

    FocusMachine(Options options) {
        this.options = options;
    }

    void focusAt(float x, float y) {
        tap = new float[]{x, y};
    }

    void setRange(int min, int max) {
        range = min;
    }

    Event update() {
        long now = System.currentTimeMillis();
        if (tap != null && options.focusAtPoint) {
            Event event = new Event(square(tap[0], tap[1]), TRIGGER_AT_POINT, range);
            tap = null;
            lastTrigger = now;
            return event;
        }
        if ((options.supportedModes & MODE_AUTO) != 0) {
            return new Event(square(0.5f, 0.5f), TRIGGER_CONTINUOUS, range);
        }
        boolean due = initialDone ? now - lastTrigger >= options.triggerInterval * 1000
                : options.initialManualFocus;
        if (!initialDone) {
            initialDone = true;
            lastTrigger = now;
        }
        if ((options.supportedModes & MODE_MANUAL) != 0 && due) {
            lastTrigger = now;
            return new Event(square(0.5f, 0.5f), TRIGGER_AT_POINT, range);
        }
        return new Event(new RectF(), TRIGGER_NONE, range);
    }

    private static RectF square(float x, float y) {
        return new RectF(x - 0.125f, y - 0.125f, x + 0.125f, y + 0.125f);
    }
}
