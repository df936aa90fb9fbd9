// Replacement of the barcode engine (com.belritra.recognition) on ZXing core; see README.
package com.belritra.recognition;

import android.graphics.PointF;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The engine's flat interface as the library calls it: constants, and functions on objects held
 * under long handles. A rectangle's handle is also the handle of its position and its size.
 */
public final class Native {
    private static final Map<Long, Object> objects = new ConcurrentHashMap<Long, Object>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    static long put(Object object) {
        long handle = nextHandle.getAndIncrement();
        objects.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long handle) {
        return (T) objects.get(handle);
    }

    private static void delete(long handle) {
        objects.remove(handle);
    }

    // Licence: this replacement holds no key and grants no feature.

    public static String sc_license_name() {
        return "Test";
    }

    public static int SC_SDK_FEATURE_ONLINE_VERIFICATION_get() {
        return 1;
    }

    public static int sc_recognition_context_has_feature(long context, int feature) {
        return 0;
    }

    // What the device reports to the recognition context (see RecognitionContext).

    public static int SC_CAMERA_FACING_DIRECTION_BACK_get() {
        return 0;
    }

    public static int SC_CAMERA_FACING_DIRECTION_FRONT_get() {
        return 1;
    }

    public static void sc_recognition_context_report_camera_facing_direction(long context, int direction) {
    }

    public static int SC_DEVICE_ORIENTATION_PORTRAIT_get() {
        return 0;
    }

    public static int SC_DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN_get() {
        return 1;
    }

    public static int SC_DEVICE_ORIENTATION_LANDSCAPE_LEFT_get() {
        return 2;
    }

    public static int SC_DEVICE_ORIENTATION_LANDSCAPE_RIGHT_get() {
        return 3;
    }

    public static int SC_DEVICE_ORIENTATION_UNKNOWN_get() {
        return 4;
    }

    public static void sc_recognition_context_report_device_orientation(long context, int orientation) {
    }

    public static void sc_recognition_context_set_device_name(long context, String name) {
    }

    // Focus: mode flags, triggers, ranges, options and the state machine.

    public static int SC_CAMERA_FOCUS_MODE_AUTO_get() {
        return FocusMachine.MODE_AUTO;
    }

    public static int SC_CAMERA_FOCUS_MODE_MANUAL_get() {
        return FocusMachine.MODE_MANUAL;
    }

    public static int SC_CAMERA_FOCUS_MODE_FIXED_get() {
        return FocusMachine.MODE_FIXED;
    }

    public static int SC_FOCUS_TRIGGER_NONE_get() {
        return FocusMachine.TRIGGER_NONE;
    }

    public static int SC_FOCUS_TRIGGER_AT_POINT_get() {
        return FocusMachine.TRIGGER_AT_POINT;
    }

    public static int SC_FOCUS_TRIGGER_CONTINUOUS_get() {
        return FocusMachine.TRIGGER_CONTINUOUS;
    }

    public static int SC_FOCUS_RANGE_NEAR_get() {
        return FocusMachine.RANGE_NEAR;
    }

    public static int SC_FOCUS_RANGE_FAR_get() {
        return FocusMachine.RANGE_FAR;
    }

    public static int SC_FOCUS_RANGE_FULL_get() {
        return FocusMachine.RANGE_FULL;
    }

    public static long new_ScFocusOptions() {
        return put(new FocusMachine.Options());
    }

    public static void delete_ScFocusOptions(long options) {
        delete(options);
    }

    public static void ScFocusOptions_auto_focus_trigger_interval_set(long options, float seconds) {
        Native.<FocusMachine.Options>get(options).triggerInterval = seconds;
    }

    public static void ScFocusOptions_supported_focus_modes_set(long options, int modes) {
        Native.<FocusMachine.Options>get(options).supportedModes = modes;
    }

    public static void ScFocusOptions_focus_at_point_set(long options, int enabled) {
        Native.<FocusMachine.Options>get(options).focusAtPoint = enabled != 0;
    }

    public static void ScFocusOptions_requires_initial_manual_focus_set(long options, int required) {
        Native.<FocusMachine.Options>get(options).initialManualFocus = required != 0;
    }

    public static long sc_focus_state_machine_new(long options) {
        return put(new FocusMachine(Native.<FocusMachine.Options>get(options)));
    }

    public static void sc_focus_state_machine_release(long machine) {
        delete(machine);
    }

    public static void sc_focus_state_machine_manual_focus_at_xy(long machine, float x, float y) {
        Native.<FocusMachine>get(machine).focusAt(x, y);
    }

    public static void sc_focus_state_machine_set_focus_range(long machine, int min, int max) {
        Native.<FocusMachine>get(machine).setRange(min, max);
    }

    /** Returns a new event; its rectangle lives under the same handle until delete_ScFocusEvent. */
    public static long sc_focus_state_machine_update(long machine) {
        return put(Native.<FocusMachine>get(machine).update());
    }

    public static void delete_ScFocusEvent(long event) {
        delete(event);
    }

    public static long ScFocusEvent_rect_get(long event) {
        return event;
    }

    public static int ScFocusEvent_trigger_get(long event) {
        return Native.<FocusMachine.Event>get(event).trigger;
    }

    public static int ScFocusEvent_range_get(long event) {
        return Native.<FocusMachine.Event>get(event).range;
    }

    public static long ScRectangleF_position_get(long rect) {
        return rect;
    }

    public static long ScRectangleF_size_get(long rect) {
        return rect;
    }

    public static float ScPointF_x_get(long position) {
        return Native.<FocusMachine.Event>get(position).rect.left;
    }

    public static float ScPointF_y_get(long position) {
        return Native.<FocusMachine.Event>get(position).rect.top;
    }

    public static float ScSizeF_width_get(long size) {
        return Native.<FocusMachine.Event>get(size).rect.width();
    }

    public static float ScSizeF_height_get(long size) {
        return Native.<FocusMachine.Event>get(size).rect.height();
    }

    // Geometry and the restricted scan area.

    public static long sc_point_f_make(float x, float y) {
        return put(new PointF(x, y));
    }

    public static void delete_ScPoint(long point) {
        delete(point);
    }

    /** x and y are the top-left corner. */
    public static long sc_rectangle_f_make(float x, float y, float width, float height) {
        return put(new RectF(x, y, x + width, y + height));
    }

    public static void delete_ScRectangleF(long rect) {
        delete(rect);
    }

    /**
     * The area scanned is the given one (clipped to the image) moved so that it centres on the
     * hot spot as far as the image allows.
     */
    public static void sc_barcode_scanner_settings_set_restricted_scan_area(long settings, long rect,
            long hotSpot, int portrait) {
        ScannerSettings target = get(settings);
        RectF area = new RectF(Native.<RectF>get(rect));
        PointF spot = get(hotSpot);
        if (!area.intersect(0, 0, 1, 1)) {
            area.set(0, 0, 1, 1);
        }
        float dx = Math.max(-area.left, Math.min(1 - area.right, spot.x - area.centerX()));
        float dy = Math.max(-area.top, Math.min(1 - area.bottom, spot.y - area.centerY()));
        target.restrictedArea.set(area);
        target.scanArea.set(area);
        target.scanArea.offset(dx, dy);
        target.widthLimit = area.width();
        target.heightLimit = area.height();
    }

    /** Copies one chroma plane into every other byte of dst from dstOffset on. */
    public static void sc_copy_direct_uv_buffer_plane(ByteBuffer src, byte[] dst, int dstOffset,
            int widthHalf, int pixelStride, int rowStride, int heightHalf) {
        for (int row = 0; row < heightHalf; row++) {
            for (int col = 0; col < widthHalf; col++) {
                dst[dstOffset + 2 * (row * widthHalf + col)] = src.get(row * rowStride + col * pixelStride);
            }
        }
    }
}
