package com.belritra.barcodepicker.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.belritra.barcodepicker.ScanLayout;
import com.belritra.barcodepicker.settings.ScanSettings;
import com.belritra.display.DisplayUtils;
import com.belritra.recognition.Native;
import com.belritra.recognition.ScannerSettings;

/**
 * Maps scan layouts into view coordinates for the current orientation.
 */
public class ScanAreaHelper {

  /**
   * Return the scan area based on settings and orientation
   *
   * @param context
   * @param imageToView
   * @param settings
   */
  public static ScanLayout computeRestrictedArea(Context context, Matrix imageToView,
      ScanSettings settings) {

    final ScanLayout ret;
    // A null context is treated as portrait.
    final boolean isPortrait = context == null || DisplayUtils.isPortrait(context); // portrait when context null
    // An explicit layout for the orientation wins. Otherwise the default area is computed through
    // the native scanner settings.
    if (isPortrait && settings.getPortraitLayout() != null) {
      ret = transformArea(imageToView, settings.getPortraitLayout());
    } else if (!isPortrait && settings.getLandscapeLayout() != null) {
      ret = transformArea(imageToView, settings.getLandscapeLayout());
    } else {
      ret = computeDefaultArea(isPortrait, imageToView, settings);
    }

    // Unlimited overrides the limits on every path, explicit layouts included.
    if (settings.isUnlimited()) {
      ret.widthLimit = ScannerSettings.UNRESTRICTED;
      ret.heightLimit = ScannerSettings.UNRESTRICTED;
    }

    return ret;
  }

  /**
   * Only the rectangles are mapped; the width and height limits are copied unchanged.
   */
  private static ScanLayout transformArea(Matrix landscapeToView, ScanLayout landscape) {
    ScanLayout ret = new ScanLayout();

    landscapeToView.mapRect(ret.scanArea, landscape.scanArea);
    landscapeToView.mapRect(ret.restrictedArea, landscape.restrictedArea);
    landscapeToView.mapRect(ret.fullArea, landscape.fullArea);

    ret.widthLimit = landscape.widthLimit;
    ret.heightLimit = landscape.heightLimit;

    return ret;
  }

  private static ScanLayout computeDefaultArea(boolean isPortrait, Matrix landscapeToView,
      ScanSettings settings) {
    PointF p = settings.getViewfinderCenter();

    // Index 0 is used for portrait and 1 for landscape.
    RectF area = isPortrait ? settings.getScanArea(0) : settings.getScanArea(1);

    RectF a = new RectF();

    landscapeToView.mapRect(a, area);
    float[] arr = new float[]{p.x, p.y};

    landscapeToView.mapPoints(arr);
    // Temporary native point and rectangle, built as left, top, width, height. Both are deleted
    // right after the set call.
    long scPoint = Native.sc_point_f_make(arr[0], arr[1]);
    long scRect = Native.sc_rectangle_f_make(a.left, a.top, a.width(), a.height());

    Native.sc_barcode_scanner_settings_set_restricted_scan_area(settings.getScannerSettings().getNativeHandle(),
        scRect, scPoint, isPortrait ? 1 : 0);

    Native.delete_ScPoint(scPoint);
    Native.delete_ScRectangleF(scRect);

    // Read back from the scanner settings, so the layout reflects what the native call computed.
    ScanLayout result = new ScanLayout();
    ScannerSettings st = settings.getScannerSettings();
    result.restrictedArea = st.getRestrictedArea();
    result.fullArea = st.getFullArea();
    result.scanArea = st.getScanArea();
    result.widthLimit = st.getWidthLimit();
    result.heightLimit = st.getHeightLimit();

    return result;
  }
}
