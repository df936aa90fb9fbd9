/*
 * Abstracts a frame provider: its size, the pixel bytes with their native description, and a
 * release step that isReleased reports on.
 */
package com.belritra.camera.frame;

import com.belritra.recognition.FrameDescription;

/**
 * Provides access to the frames.
 */
public interface FrameSource {
    enum PixelFormat {
        YCrCb_420, YCbCr_420, UNKNOWN
    }

    class FrameData {
        public byte[] pixels;
        public FrameDescription nativeFrame;
    }

    int getWidth();

    int getHeight();

    FrameData getFrame();

    void release();

    boolean isReleased();
}
