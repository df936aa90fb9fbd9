/*
 * Declares the callbacks a scanner controller receives: orientation changes, integer state-change
 * requests, scan sessions, recognition errors and camera failures.
 */
package com.belritra.barcodepicker.core;

import com.belritra.barcodepicker.ScanSessionListener;
import com.belritra.recognition.RecognitionException;

/**
 * Controls the scanner.
 */
public interface ScannerControl {

    void onOrientationChanged();

    void onStateChange(int request);

    void onScan(ScanSessionListener listener);

    void showError(RecognitionException recognitionException);

    void onCameraFailure();
}
