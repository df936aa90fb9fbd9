/*
 * Mutable record of the camera state reported for one processed frame: exposure, gain, focus,
 * torch, zoom, white balance, frame rates, timestamp and display rotation. Boxed fields start as
 * null, so a value that was never reported stays distinguishable from zero. Only focusState,
 * locked, autoFocusStarted and rotation have concrete defaults. Values are written through the
 * setters and, apart from focusDistance, read directly as package-private fields by code in the
 * same package. The copy constructor snapshots one instance into another.
 */
package com.belritra.camera.frame;

public class FrameInfo {
    public enum FocusState {
        INACTIVE, ACTIVE_SCAN, FOCUSED_LOCKED, NOT_FOCUSED_LOCKED, FOCUS_DISTANCE_APPLIED, MISSING_CAMERA_SUPPORT
    }

    Long exposureTime = null;
    Boolean torchEnabled = null;
    Float gain = null;
    Float focusDistance = null;
    String sceneMode = null;
    Integer whiteBalance = null;
    Integer zoom = null;
    Float exposureCompensation = null;
    Double previewFps = null;
    Double frameRate = null;
    /**
     * Starts as INACTIVE rather than null, so readers can compare or switch on it without a null
     * check.
     */
    FocusState focusState = FocusState.INACTIVE;
    boolean locked = false;
    Long timestamp = null;
    boolean autoFocusStarted = false;
    int rotation = 0;

    public FrameInfo() {
    }

    /**
     * Copies field by field. Each field is a primitive, an immutable boxed value, a String or an
     * enum constant, so the copy shares no mutable state with other. A field added to the class
     * must also be copied here, or copies keep its default. A null argument throws
     * NullPointerException.
     */
    public FrameInfo(FrameInfo other) {
        exposureTime = other.exposureTime;
        torchEnabled = other.torchEnabled;
        gain = other.gain;
        focusDistance = other.focusDistance;
        sceneMode = other.sceneMode;
        whiteBalance = other.whiteBalance;
        zoom = other.zoom;
        exposureCompensation = other.exposureCompensation;
        previewFps = other.previewFps;
        frameRate = other.frameRate;
        focusState = other.focusState;
        locked = other.locked;
        timestamp = other.timestamp;
        autoFocusStarted = other.autoFocusStarted;
        rotation = other.rotation;
    }

    public Float getFocusDistance() {
        return focusDistance;
    }

    public void setFocusState(FocusState focusState) {
        this.focusState = focusState;
    }

    public void setTorchEnabled(Boolean torchEnabled) {
        this.torchEnabled = torchEnabled;
    }

    public void setPreviewFps(Double previewFps) {
        this.previewFps = previewFps;
    }

    public void setGain(Float gain) {
        this.gain = gain;
    }

    public void setWhiteBalance(Integer whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public void setExposureTime(Long exposureTime) {
        this.exposureTime = exposureTime;
    }

    public void setSceneMode(String sceneMode) {
        this.sceneMode = sceneMode;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setFrameRate(Double frameRate) {
        this.frameRate = frameRate;
    }

    public void setFocusDistance(Float focusDistance) {
        this.focusDistance = focusDistance;
    }

    public void setZoom(Integer zoom) {
        this.zoom = zoom;
    }

    public void setExposureCompensation(Float exposureCompensation) {
        this.exposureCompensation = exposureCompensation;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAutoFocusStarted(boolean autoFocusStarted) {
        this.autoFocusStarted = autoFocusStarted;
    }

    /** The display rotation, in degrees, when the frame was processed. */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
