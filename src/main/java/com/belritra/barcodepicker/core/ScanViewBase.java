package com.belritra.barcodepicker.core;

import android.content.Context;
import android.graphics.PointF;

import com.belritra.barcodepicker.BarcodePickerBase;

/**
 * Base scan view class
 *
 */
public abstract class ScanViewBase extends BarcodePickerBase {

  /**
   * Public constructor.
   *
   * @param context The context of the view.
   */
  public ScanViewBase(Context context) {
    // This only forwards the context. All scan behaviour comes from subclasses through the
    // abstract methods below.
    super(context);
  }

  /**
   * Sets the scan state of the picker.
   *
   * @param scanState The scan state to use.
   */
  public abstract void setScanState(ScanState scanState);

  /**
   * Returns the message that will be shown in case no camera permission is granted
   *
   * @return A camera permission missing message
   */
  public abstract String getMissingCameraPermissionInfoText();

  /**
   * Enable or disable the auto focus on tap in the scan view.
   *
   * @param autoFocus If true clicks on the scan view will trigger the auto focus, otherwise not
   */
  public abstract void setAutoFocusOnTapEnabled(boolean autoFocus);

  /**
   * Enable or disable the pinch to zoom in the scan view.
   *
   * @param pinchToZoom If true the user can zoom in and out the camera view using two fingers, otherwise not
   */
  public abstract void setPinchToZoomEnabled(boolean pinchToZoom);

  /**
   * Set the scanning active if paused, i.e. barcode scanning & tracking is done
   *
   * @param active true if scanning can be resumed
   */
  public abstract void setScanningActive(boolean active);


  /**
   * Set the margins of the camera preview in the picker
   *
   * @param leftMargin left (and right) margin of the preview
   * @param topMargin  top (and bottom) margin of the preview
   */
  public abstract void setPreviewMargins(int leftMargin, int topMargin);


  /**
   * Set the viewfinder center.
   */
  public abstract void setViewfinderCenter(PointF center);
}
