/*
 * Wraps one preview buffer from Camera1Controller together with its FrameDescription, and hands
 * that buffer back to the same controller on release.
 */
package com.belritra.camera.frame;

import com.belritra.camera.Camera1Controller;
import com.belritra.recognition.FrameDescription;

public class PreviewFrame implements FrameSource {
    byte[] pixels;
    FrameDescription nativeFrame;
    Camera1Controller releaser;
    boolean released = false;

    public PreviewFrame(byte[] pixels, FrameDescription frame, Camera1Controller releaser) {
        this.pixels = pixels;
        this.nativeFrame = frame;
        this.releaser = releaser;
        released = false;
    }

    @Override
    public int getWidth() {
        return nativeFrame.getWidth();
    }

    @Override
    public int getHeight() {
        return nativeFrame.getHeight();
    }

    @Override
    public FrameData getFrame() {
        // Builds a new FrameData on each call, but every instance refers to the same pixel array
        // and description.
        FrameData frameData = new FrameData();
        frameData.pixels = pixels;
        frameData.nativeFrame = nativeFrame;
        return frameData;
    }

    @Override
    public void release() {
        // Passes the pixel array back through addCallbackBuffer first, then sets the flag that
        // isReleased reports.
        releaser.addCallbackBuffer(pixels);
        released = true;
    }

    @Override
    public boolean isReleased() {
        return released;
    }
}
