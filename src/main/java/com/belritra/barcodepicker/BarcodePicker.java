/*
 * Presents the scanner as a layout view: the constructor puts the given settings into a fresh
 * PickerConfig and builds a BarcodePickerImpl from it and this view. Every BarcodePickerView
 * method then forwards to that one instance unchanged, so scanning, listeners, zoom and overlay
 * all live there. A static helper walks the platform camera list to tell whether no back camera
 * exists.
 */
package com.belritra.barcodepicker;

import android.content.Context;
import android.hardware.Camera;

import com.belritra.barcodepicker.core.BarcodePickerImpl;
import com.belritra.barcodepicker.core.BarcodePickerView;
import com.belritra.barcodepicker.core.PickerConfig;
import com.belritra.barcodepicker.settings.Evaluator;
import com.belritra.barcodepicker.settings.ScanSettings;

/**
 * The barcode picker view: the camera preview with the scan overlay. Start scanning in onResume,
 * stop it in onPause; the OnScanListener gets the codes of each frame on the engine thread.
 */
public class BarcodePicker extends android.widget.RelativeLayout implements BarcodePickerView {
    /**
     * Created once in the constructor and never replaced, so every forwarded call reaches the same
     * instance.
     */
    private final BarcodePickerImpl picker;

    public BarcodePicker(Context context, ScanSettings settings) {
        super(context);
        // The settings are placed on the config before the impl is built, so they are already set
        // when the config reaches the impl's constructor.
        PickerConfig config = PickerConfig.create();
        config.setSettings(settings);
        picker = new BarcodePickerImpl(context, config, this);
    }

    /**
     * True when the device has a front camera and no back camera.
     */
    public static boolean isFrontCameraOnly() {
        // Any camera that does not face back sets front, whatever its facing; with no cameras the
        // loop never runs and the result is false.
        boolean front = false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // The first back-facing camera ends the search with false, even if front cameras came
            // before it.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return false;
            }
            front = true;
        }
        return front;
    }

    @Override
    public void stopScanning(Runnable onEngineThread) {
        picker.stopScanning(onEngineThread);
    }

    @Override
    public void startScanning(boolean paused, Runnable onEngineThread) {
        picker.startScanning(paused, onEngineThread);
    }

    @Override
    public BarcodePickerBase getOverlayView() {
        return picker.getOverlayView();
    }

    @Override
    public void setAutoFocusOnTapEnabled(boolean enabled) {
        picker.setAutoFocusOnTapEnabled(enabled);
    }

    @Override
    public void setOnScanListener(OnScanListener listener) {
        picker.setOnScanListener(listener);
    }

    @Override
    public void setPinchToZoomEnabled(boolean enabled) {
        picker.setPinchToZoomEnabled(enabled);
    }

    @Override
    public void setProcessFrameListener(ProcessFrameListener listener) {
        picker.setProcessFrameListener(listener);
    }

    @Override
    public void setPropertyChangeListener(PropertyListener listener) {
        picker.setPropertyChangeListener(listener);
    }

    @Override
    public void setTextRecognitionListener(Evaluator listener) {
        picker.setTextRecognitionListener(listener);
    }
}
