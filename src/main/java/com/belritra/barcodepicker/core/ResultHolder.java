package com.belritra.barcodepicker.core;

import com.belritra.base.camera.frame.Frame;
import com.belritra.base.camera.frame.FrameInfo;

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
    public Frame result;
    /**
     * Despite its name, this field holds the frame info.
     */
    public FrameInfo listener;
  }

}
