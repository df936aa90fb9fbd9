/*
 * Reads a focus event held in native memory through the Native accessors and turns its rectangle
 * into a FocusSettings.Region. The three trigger constants are read from native code once, when
 * the class is initialized.
 */
package com.belritra.barcodepicker.core;

import com.belritra.camera.FocusSettings;
import com.belritra.recognition.Native;

class FocusEventNative extends com.belritra.recognition.NativeObject {
    public static final int FOCUS_TRIGGER_NONE = Native.SC_FOCUS_TRIGGER_NONE_get();
    public static final int FOCUS_TRIGGER_AT_POINT = Native.SC_FOCUS_TRIGGER_AT_POINT_get();
    public static final int FOCUS_TRIGGER_CONTINUOUS = Native.SC_FOCUS_TRIGGER_CONTINUOUS_get();

    /**
     * Walks from the event to its rectangle and then to the position and size handles, reading
     * each float through its own accessor.
     */
    static FocusSettings.Region fromNativeEvent(long handle) {
        long rect = Native.ScFocusEvent_rect_get(handle);

        long position = Native.ScRectangleF_position_get(rect);
        float x = Native.ScPointF_x_get(position);
        float y = Native.ScPointF_y_get(position);

        long size = Native.ScRectangleF_size_get(rect);
        float width = Native.ScSizeF_width_get(size);
        float height = Native.ScSizeF_height_get(size);

        // A zero width or height yields null instead of a region, so callers must handle null.
        if (width != 0 && height != 0) {
            return new FocusSettings.Region(y, x, width, height);
        }

        return null;
    }

    @Override
    protected void deleteNative(long handle) {
        Native.delete_ScFocusEvent(nativeHandle);
    }

    protected FocusEventNative() {
        super(0);
    }
}
