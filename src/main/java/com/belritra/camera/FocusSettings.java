/*
 * Focus request for a camera controller: a mode, a distance used by FIXED_DISTANCE, an optional
 * region kept in the 0..1 range, and locked and focusing flags.
 */
package com.belritra.camera;

public class FocusSettings {

  public static enum FocusMode {
    INFINITY, MACRO, AUTO, FIXED_DISTANCE, CONTINUOUS, OFF, IGNORE
  }

  public static class Region {
    float left;
    float top;
    float height;
    float width;

    /**
     * The parameter order puts height before width. A left or top below 0 becomes 0, and one at 1
     * or more becomes 0.90; width and height are then cut to end at 1, so left 1.2 with width 0.3
     * gives left 0.9 and width about 0.1.
     */
    public Region(float left, float top, float height, float width) {

      if (left < 0.0f) {
        left = 0.0f;
      } else if (left >= 1.0f) {
        left = 0.90f;
      }

      if (top < 0.0f) {
        top = 0.0f;
      } else if (top >= 1.0f) {
        top = 0.90f;
      }

      if (left + width > 1.0f) {
        width = 1.0f - left;
      }
      if (top + height > 1.0f) {
        height = 1.0f - top;
      }

      this.height = height;
      this.width = width;
      this.left = left;
      this.top = top;
    }

    public float getLeft() {
      return left;
    }

    public float getTop() {
      return top;
    }

    public float getHeight() {
      return height;
    }

    public float getWidth() {
      return width;
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof Region) {
        Region other = (Region) o;
        if (other.getLeft() == getLeft() && other.getTop() == getTop() && other.getHeight() == getHeight()
            && other.getWidth() == getWidth()) {
          return true;
        }
      }
      return false;
    }
  }

  public Region region = null;
  public boolean locked = false;
  public boolean focusing = false;

  public FocusMode focusMode = FocusMode.CONTINUOUS;
  public float focusDistance;

  public boolean hasRegion() {
    return region != null;
  }

  /**
   * This method is used to compare this settings with other focus settings and therefor only
   * compares FocusModes and focusDistance where necessary
   */
  @Override
  public boolean equals(Object o) {

    if (this == o) {
      return true;
    } else if (!(o instanceof FocusSettings)) {
      return false;
    } else {
      FocusSettings that = (FocusSettings) o;

      // Region, locked and focusing take no part, so two CONTINUOUS settings with different
      // regions or distances compare equal.
      return that.focusMode == this.focusMode && !(this.focusMode == FocusMode.FIXED_DISTANCE &&
        that.focusDistance != this.focusDistance);
    }
  }

  @Override
  public int hashCode() {
    throw new UnsupportedOperationException();
  }
}
