package com.belritra.barcodepicker.core;

import com.belritra.recognition.Native;
import com.belritra.recognition.NativeObject;

/**
 * The settings for the focus state machine.
 */
class FocusOptions extends NativeObject {


  // focus range constants provided by the native library
  public static final int FOCUS_RANGE_NEAR = Native.SC_FOCUS_RANGE_NEAR_get();
  /**
   * Each range constant is read once from the native library when the class loads.
   */
  public static final int FOCUS_RANGE_FAR = Native.SC_FOCUS_RANGE_FAR_get();
  public static final int FOCUS_RANGE_FULL = Native.SC_FOCUS_RANGE_FULL_get();

  // Working ranges: standard focuses from near, long range from far, both up to the full range.
  public static final int STANDARD_RANGE_MIN = FOCUS_RANGE_NEAR;
  public static final int LONG_RANGE_MIN = FOCUS_RANGE_FAR;
  public static final int RANGE_MAX = FOCUS_RANGE_FULL;


  /**
   * Allocates the native options; release() frees the same handle.
   */
  FocusOptions() {
    super(Native.new_ScFocusOptions());
  }

  /**
   * Sets the interval at which the auto focus is triggered.
   */
  public void setAutoFocusTriggerInterval(float interval) {
    Native.ScFocusOptions_auto_focus_trigger_interval_set(nativeHandle, interval);
  }

  void setSupportedFocusModes(int modes) {
    Native.ScFocusOptions_supported_focus_modes_set(nativeHandle, modes);
  }

  @Override
  protected void release(long handle) {
    Native.delete_ScFocusOptions(handle);
  }

  void setFocusAtPoint(boolean enabled) {
    // Booleans cross to the native side as 1 or 0.
    Native.ScFocusOptions_focus_at_point_set(nativeHandle, enabled ? 1 : 0);
  }

  void setRequiresInitialManualFocus(boolean required) {
    Native.ScFocusOptions_requires_initial_manual_focus_set(nativeHandle, required ? 1 : 0);
  }
}
