// Replacement of the barcode engine (com.belritra.recognition) on ZXing core; see README.
package com.belritra.recognition;

/**
 * What the recognizer decodes: the scan area (centre and size in relative image units), the
 * code orientation (Recognizer.ORIENTATION_*) and the camera's focus mode.
 */
public class RecognitionSettings {
    float areaCenterX = 0.5f;
    float areaCenterY = 0.5f;
    float areaWidth = 1f;
    float areaHeight = 1f;
    int areaMode;
    int codeOrientation = Recognizer.ORIENTATION_UNKNOWN;
    int focusMode;

    RecognitionSettings(RecognitionSettings other) {
        areaCenterX = other.areaCenterX;
        areaCenterY = other.areaCenterY;
        areaWidth = other.areaWidth;
        areaHeight = other.areaHeight;
        areaMode = other.areaMode;
        codeOrientation = other.codeOrientation;
        focusMode = other.focusMode;
    }

    public RecognitionSettings() {
    }

    public void setFocusMode(int focusMode) {
        this.focusMode = focusMode;
    }

    public void setCodeOrientation(int orientation) {
        this.codeOrientation = orientation;
    }

    public void setAreaCenterX(float x) {
        this.areaCenterX = x;
    }

    public void setAreaCenterY(float y) {
        this.areaCenterY = y;
    }

    public void setAreaWidth(float width) {
        this.areaWidth = width;
    }

    public void setAreaHeight(float height) {
        this.areaHeight = height;
    }

    public void setAreaMode(int mode) {
        this.areaMode = mode;
    }
}
