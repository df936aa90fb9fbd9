/*
 * Declares the operations a picker host uses: starting and stopping scanning with a runnable
 * handed to the engine, access to the overlay view, toggles for tap focus and pinch zoom, and
 * replacement of the scan, frame, property and text-recognition listeners.
 */
package com.belritra.barcodepicker.core;

import com.belritra.barcodepicker.BarcodePickerBase;
import com.belritra.barcodepicker.PropertyListener;
import com.belritra.barcodepicker.OnScanListener;
import com.belritra.barcodepicker.ProcessFrameListener;
import com.belritra.barcodepicker.settings.Evaluator;

public interface BarcodePickerView {
    void stopScanning(Runnable onEngineThread);

    void startScanning(boolean paused, Runnable onEngineThread);

    BarcodePickerBase getOverlayView();

    void setAutoFocusOnTapEnabled(boolean enabled);

    void setOnScanListener(OnScanListener listener);

    void setPinchToZoomEnabled(boolean enabled);

    void setProcessFrameListener(ProcessFrameListener resultHandler);

    void setPropertyChangeListener(PropertyListener propertyChangeListener);

    void setTextRecognitionListener(Evaluator listener);

}
