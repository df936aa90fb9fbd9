// Replacement of the barcode engine (com.belritra.recognition) on ZXing core; see README.
package com.belritra.recognition;

/**
 * A code followed from frame to frame: where it was and where it is now.
 */
public class TrackedObject {
    private final Quadrilateral location;
    private final Quadrilateral target;
    private final long animationDuration;

    TrackedObject(Quadrilateral location, Quadrilateral target, long animationDuration) {
        this.location = location;
        this.target = target;
        this.animationDuration = animationDuration;
    }

    public Quadrilateral getLocation() {
        return location;
    }

    public Quadrilateral getTargetLocation() {
        return target;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    /** A code seen in the previous frame too moves; a new one appears in place. */
    public boolean shouldAnimate() {
        return location != target;
    }

    public boolean isRecognized() {
        return true;
    }
}
