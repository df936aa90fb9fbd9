package com.belritra.barcodepicker.core;

import android.annotation.SuppressLint;
import android.graphics.PointF;

import com.belritra.camera.FocusSettings;
import com.belritra.recognition.Native;
import com.belritra.recognition.NativeObject;

/**
 * This class represents a stateful focus state machine. On every call to updateFocus, the state
 * machine will compute the next focus recommendation.
 */
class FocusStateMachine extends NativeObject {

  /**
   * Set by setManualFocusAtPoint and cleared by the next updateFocus, so it applies to exactly one
   * update.
   */
  private boolean focusPending = false;
  private PointF focusPoint = new PointF(0.5f, 0.5f);

  public FocusStateMachine(FocusOptions options) {
    super(Native.sc_focus_state_machine_new(options.getNativeHandle()));
  }

  /**
   * A null region always gives IGNORE. Otherwise the range picks MACRO (near range, and only when
   * allowMacro), INFINITY (far) or AUTO. The trigger can then override that: NONE forces IGNORE,
   * and CONTINUOUS forces CONTINUOUS.
   */
  @SuppressLint("InlinedApi")
  private FocusSettings createFocusResult(final FocusSettings.Region region, int range,
                                          int trigger, boolean allowMacro) {

    final FocusSettings result = new FocusSettings();
    if (region == null) {
      // don't focus and use default
      result.focusMode = FocusSettings.FocusMode.IGNORE;
    } else {
      result.region = region;
      if (allowMacro && range == FocusOptions.FOCUS_RANGE_NEAR) {
        result.focusMode = FocusSettings.FocusMode.MACRO;
      } else if (range == FocusOptions.FOCUS_RANGE_FAR) {
        result.focusMode = FocusSettings.FocusMode.INFINITY;
      } else {
        result.focusMode = FocusSettings.FocusMode.AUTO;
      }
      if (trigger == FocusEventNative.FOCUS_TRIGGER_NONE) {
        result.focusing = false; // don't ask for focus from the camera
        result.focusMode = FocusSettings.FocusMode.IGNORE; // don't touch the underlying device
      } else if (trigger == FocusEventNative.FOCUS_TRIGGER_AT_POINT) {
        result.focusing = true; // focus triggered
      } else if (trigger == FocusEventNative.FOCUS_TRIGGER_CONTINUOUS) {
        result.focusing = false;
        result.focusMode = FocusSettings.FocusMode.CONTINUOUS;
      }
    }
    return result;
  }

  /**
   * The main entry point for the state machine. Return a focus suggestion depending on the current
   * state.
   */
  public FocusSettings updateFocus(boolean allowMacro) {

    // The event is a native handle. Every field must be read from it before it is deleted below.
    long event = Native.sc_focus_state_machine_update(nativeHandle);

    FocusSettings.Region region = FocusEventNative.fromNativeEvent(event);

    int trigger = Native.ScFocusEvent_trigger_get(event);
    int range = Native.ScFocusEvent_range_get(event);

    Native.delete_ScFocusEvent(event);

    // Without a pending manual focus, the native region is replaced by a 0.25 square around
    // focusPoint. The first two arguments are focusPoint.y and focusPoint.x minus 0.125. With
    // (0.5, 0.5) that gives 0.375, 0.375, 0.25, 0.25.
    FocusSettings ret = createFocusResult(
        focusPending ? region : new FocusSettings.Region(
            focusPoint.y - 0.125f, focusPoint.x - 0.125f, 0.25f, 0.25f),
        range, trigger, allowMacro);
    // Only the update that follows a manual focus is marked locked.
    ret.locked = focusPending;

    focusPending = false; // manual focus processed

    return ret;
  }

  public void setManualFocusAtPoint(float x, float y) {
    focusPending = true; // manual focus in progress..
    Native.sc_focus_state_machine_manual_focus_at_xy(nativeHandle, x, y);
  }

  public void setFocusRange(int minRange, int maxRange) {
    Native.sc_focus_state_machine_set_focus_range(nativeHandle, minRange, maxRange);
  }

  @Override
  protected void release(long handle) {
    Native.sc_focus_state_machine_release(handle);
  }

  /**
   * This point is only used by updates with no manual focus pending.
   */
  public void setFocusPoint(float x, float y) {
    focusPoint.set(x, y);
  }
}
