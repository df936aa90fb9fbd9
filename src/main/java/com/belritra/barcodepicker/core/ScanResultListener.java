package com.belritra.barcodepicker.core;

import com.belritra.barcodepicker.ScanSessionListener;
import com.belritra.base.camera.frame.Frame;
import com.belritra.base.camera.frame.FrameInfo;

/**
 * This interface is used to return the barcode recognition results.
 */
public interface ScanResultListener {

  /**
   * Receives a processed frame, its frame info and the session listener to notify.
   */
  void onResult(Frame frame, final FrameInfo iFrame, final ScanSessionListener scanListener);
}
