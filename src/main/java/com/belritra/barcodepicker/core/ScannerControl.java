package com.belritra.barcodepicker.core;

import com.belritra.barcodepicker.ScanSessionListener;
import com.belritra.recognition.RecognitionException;

/**
 * Controls the scanner.
 */
public interface ScannerControl {

    /**
     * Members of an interface are implicitly public and abstract, so these modifiers change
     * nothing.
     */
    public abstract void onOrientationChanged();

    public abstract void onStateChange(int request);

    public abstract void onScan(ScanSessionListener listener);

    public abstract void showError(RecognitionException recognitionException);

    public abstract void onCameraFailure();
}
