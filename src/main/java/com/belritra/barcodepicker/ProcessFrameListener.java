/*
 * Defines a per-frame callback that gets the session, to read codes or end scanning.
 */
package com.belritra.barcodepicker;

/**
 * Receives the pixels of every processed frame (null when there are none) on the engine thread.
 */
public interface ProcessFrameListener {
    void onProcessFrame(byte[] frame, int width, int height, ScanSessionListener session);
}
