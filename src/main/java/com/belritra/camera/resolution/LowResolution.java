/*
 * VGA target: the offered size nearest to 307,200 pixels is chosen.
 */
package com.belritra.camera.resolution;

/**
 * Aims at a VGA (640x480) preview.
 */
public class LowResolution extends ResolutionStrategy {
    public LowResolution() {
        super(640, 480);
    }
}
