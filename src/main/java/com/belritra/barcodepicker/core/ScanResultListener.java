package com.belritra.barcodepicker.core;

import com.belritra.barcodepicker.ScanSessionListener;
import com.belritra.camera.frame.FrameSource;
import com.belritra.camera.frame.FrameInfo;

/**
 * This interface is used to return the barcode recognition results.
 */
public interface ScanResultListener {

  /**
   * Receives a processed frame, its frame info and the session listener to notify.
   */
  void onResult(FrameSource frame, final FrameInfo frameInfo, final ScanSessionListener sessionListener);
}
