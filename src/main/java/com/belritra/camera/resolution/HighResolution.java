/*
 * Full HD target: the offered size nearest to 2,073,600 pixels is chosen.
 */
package com.belritra.camera.resolution;

/**
 * Aims at a full HD (1920x1080) preview.
 */
public class HighResolution extends ResolutionStrategy {
    public HighResolution() {
        super(1920, 1080);
    }
}
