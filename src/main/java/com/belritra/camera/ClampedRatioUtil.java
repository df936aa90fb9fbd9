/*
 * Divides value by ratio, rounds to the nearest int and clamps to min..max; 10 / 3 rounds to 3.
 */
package com.belritra.camera;

public class ClampedRatioUtil {

  public static int roundRatioClamped(float value, float ratio, int min, int max) {
    float div = value / ratio;
    return Math.min(max, Math.max(min, Math.round(div)));
  }

}
