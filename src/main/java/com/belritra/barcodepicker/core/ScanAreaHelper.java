/*
 * Works out the scan layout for the current display orientation, in view coordinates. A layout set
 * for that orientation is mapped through the given matrix. Otherwise, the default scan area and
 * viewfinder center are mapped, pushed into the native scanner settings, and the resulting areas
 * read back. An unlimited setting then overrides the width and height limits.
 */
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
    // A null context counts as portrait, so callers without one get the portrait layout or the
    // index 0 default scan area.
    final boolean isPortrait = context == null || DisplayUtils.isPortrait(context);
    if (isPortrait && settings.getPortraitLayout() != null) {
      ret = transformArea(imageToView, settings.getPortraitLayout());
    } else if (!isPortrait && settings.getLandscapeLayout() != null) {
      ret = transformArea(imageToView, settings.getLandscapeLayout());
    } else {
      ret = computeDefaultArea(isPortrait, imageToView, settings);
    }

    // This runs after every branch, so unlimited settings also override limits copied from an
    // explicit layout.
    if (settings.isUnlimited()) {
      ret.widthLimit = ScannerSettings.UNRESTRICTED;
      ret.heightLimit = ScannerSettings.UNRESTRICTED;
    }

    return ret;
  }

  private static ScanLayout transformArea(Matrix landscapeToView, ScanLayout layout) {
    ScanLayout ret = new ScanLayout();

    // Each rectangle is mapped into a fresh layout, so the stored settings layout is left
    // unchanged; the limits are copied without any mapping.
    landscapeToView.mapRect(ret.scanArea, layout.scanArea);
    landscapeToView.mapRect(ret.restrictedArea, layout.restrictedArea);
    landscapeToView.mapRect(ret.fullArea, layout.fullArea);

    ret.widthLimit = layout.widthLimit;
    ret.heightLimit = layout.heightLimit;

    return ret;
  }

  private static ScanLayout computeDefaultArea(boolean isPortrait, Matrix landscapeToView,
      ScanSettings settings) {
    PointF center = settings.getViewfinderCenter();

    RectF area = isPortrait ? settings.getScanArea(0) : settings.getScanArea(1);

    RectF mappedArea = new RectF();

    landscapeToView.mapRect(mappedArea, area);
    float[] mappedCenter = new float[]{center.x, center.y};

    landscapeToView.mapPoints(mappedCenter);
    // The native rectangle takes left, top, width and height, so the mapped edges are turned into
    // a size here. The point and rectangle are deleted right after the settings call.
    long scPoint = Native.sc_point_f_make(mappedCenter[0], mappedCenter[1]);
    long scRect = Native.sc_rectangle_f_make(mappedArea.left, mappedArea.top, mappedArea.width(), mappedArea.height());

    Native.sc_barcode_scanner_settings_set_restricted_scan_area(settings.getScannerSettings().getNativeHandle(),
        scRect, scPoint, isPortrait ? 1 : 0);

    Native.delete_ScPoint(scPoint);
    Native.delete_ScRectangleF(scRect);

    // The areas and limits are read back from the scanner settings this method just updated, so
    // this path changes those settings as a side effect.
    ScanLayout result = new ScanLayout();
    ScannerSettings scannerSettings = settings.getScannerSettings();
    result.restrictedArea = scannerSettings.getRestrictedArea();
    result.fullArea = scannerSettings.getFullArea();
    result.scanArea = scannerSettings.getScanArea();
    result.widthLimit = scannerSettings.getWidthLimit();
    result.heightLimit = scannerSettings.getHeightLimit();

    return result;
  }
}
