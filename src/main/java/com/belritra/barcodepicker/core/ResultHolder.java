package com.belritra.barcodepicker.core;

import com.belritra.camera.frame.FrameSource;
import com.belritra.camera.frame.FrameInfo;
import com.belritra.barcodepicker.settings.ScanSettings;

/**
 * Holds a processed frame together with its frame info.
 */
public interface ResultHolder {

  /**
   * Declares no members.
   */
  public interface Tag {
  }

  /**
   * Frame with its frame info
   */
  public static final class ResultPair {
    public FrameSource frame;
    public FrameInfo frameInfo;
  }

  /**
   * Takes a frame processed for preview only; the holder releases it when done.
   */
  void onFrame(ResultPair pair, int rotation);

  void onResult(ScanSettings scanSettings);

}
