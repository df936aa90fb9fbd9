/*
 * Converts Camera1 focus mode names into native focus flags and trims a camera's supported modes
 * according to the device's CameraConfig.
 */
package com.belritra.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

import com.belritra.camera.profile.CameraConfig;
import com.belritra.recognition.Native;

import java.util.ArrayList;
import java.util.List;

public class FocusModeUtil {
  /**
   * Continuous picture or video (API 14 and up) sets the native auto flag, auto sets the manual
   * flag, and fixed sets the fixed flag. Bits are ORed, so a list with auto and fixed carries
   * both, and an empty list gives 0.
   */
  public static int toFocusFlags(List<String> focusModes) {
    int flags = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
      (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) ||
        focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))) {
      flags |= Native.SC_CAMERA_FOCUS_MODE_AUTO_get();
    }
    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
      flags |= Native.SC_CAMERA_FOCUS_MODE_MANUAL_get();
    }
    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
      flags |= Native.SC_CAMERA_FOCUS_MODE_FIXED_get();
    }
    return flags;
  }

  /**
   * Works on a copy and leaves the input list unchanged. Continuous video is always removed,
   * continuous picture unless the config supports continuous focus, and macro when the config
   * disables it.
   */
  public static List<String> filterFocusModes(List<String> supportedFocusModes, CameraConfig config) {
    List<String> filteredFocusModes = new ArrayList<String>(supportedFocusModes);
    removeContinuousVideo(filteredFocusModes);
    if (!config.isContinuousFocusSupported()) {
      removeContinuousPicture(filteredFocusModes);
    }
    if (config.shouldDisableMacro()) {
      removeMacro(filteredFocusModes);
    }
    return filteredFocusModes;
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  private static void removeContinuousPicture(List<String> focusModes) {
    // The continuous-picture mode exists only from API 14, so older devices skip the removal.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      focusModes.remove(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }
  }

  private static void removeContinuousVideo(List<String> focusModes) {
    focusModes.remove(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
  }

  private static void removeMacro(List<String> focusModes) {
    focusModes.remove(Camera.Parameters.FOCUS_MODE_MACRO);
  }
}
