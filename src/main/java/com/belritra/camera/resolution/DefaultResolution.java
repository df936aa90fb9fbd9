/*
 * HD target: the offered size nearest to 921,600 pixels is chosen.
 */
package com.belritra.camera.resolution;

/**
 * Aims at an HD (1280x720) preview.
 */
public class DefaultResolution extends ResolutionStrategy {
    public DefaultResolution() {
        super(1280, 720);
    }
}
