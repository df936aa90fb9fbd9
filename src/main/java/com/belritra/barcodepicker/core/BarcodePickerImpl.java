/*
 * Builds a barcode picker around the engine returned by EngineThread.getInstance(). The
 * constructor collects device, storage and camera settings into SessionParams and posts them to
 * the engine. It then adds the camera preview, a scan overlay and a hidden error view to the given
 * container. Scanning starts and stops by adding the scan, frame and property listeners to the
 * engine and removing them again. The preview is posted to the engine either when scanning starts
 * or, if its surface does not exist yet, when PreviewCallback sees it created. Camera and preview
 * callbacks send message 0 to a main-looper handler, which sizes the preview to the frame.
 */
package com.belritra.barcodepicker.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.belritra.barcodepicker.BarcodePicker;
import com.belritra.barcodepicker.BarcodePickerBase;
import com.belritra.barcodepicker.DeviceInfo;
import com.belritra.barcodepicker.PropertyListener;
import com.belritra.barcodepicker.OnScanListener;
import com.belritra.barcodepicker.ProcessFrameListener;
import com.belritra.barcodepicker.ScanSessionListener;
import com.belritra.barcodepicker.core.ui.CameraView;
import com.belritra.barcodepicker.core.ui.ErrorOverlayView;
import com.belritra.barcodepicker.core.ui.ScanOverlayView;
import com.belritra.barcodepicker.settings.Evaluator;
import com.belritra.camera.CameraController;
import com.belritra.camera.CameraController.Facing;
import com.belritra.camera.CameraListener;
import com.belritra.camera.CameraPreview;
import com.belritra.camera.profile.CameraConfig;
import com.belritra.camera.frame.FrameInfo;
import com.belritra.camera.frame.FrameSource;
import com.belritra.display.DisplayUtils;
import com.belritra.recognition.RecognitionException;

import java.io.File;
import java.lang.ref.WeakReference;

public class BarcodePickerImpl implements BarcodePickerView {
    /**
     * Adapts a ProcessFrameListener to ScanResultListener, passing only the frame pixels (or
     * null) and the frame size.
     */
    public static class ProcessFrameAdapter implements ScanResultListener {
        private ProcessFrameListener listener;

        private ProcessFrameAdapter(ProcessFrameListener listener) {
            this.listener = listener;
        }

        /**
         * Returns null for a null listener, so the picker's processFrameListener field can hold
         * null.
         */
        public static ProcessFrameAdapter wrap(ProcessFrameListener listener) {
            if (listener == null) {
                return null;
            }

            return new ProcessFrameAdapter(listener);
        }

        ProcessFrameListener getListener() {
            return listener;
        }

        @Override
        public void onResult(FrameSource frame, FrameInfo info, ScanSessionListener sessionListener) {
            // Pixels are null when the frame source returns no frame data; the width and height
            // are still passed.
            FrameSource.FrameData frameData = frame.getFrame();
            listener.onProcessFrame(frameData != null ? frameData.pixels : null, frame.getWidth(), frame.getHeight(), sessionListener);
        }

        /**
         * equals and hashCode delegate to the wrapped listener, so a new adapter around the same
         * listener compares equal to the one stored earlier.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ProcessFrameAdapter)) {
                return false;
            }

            ProcessFrameAdapter another = (ProcessFrameAdapter) obj;
            return listener.equals(another.getListener());
        }

        @Override
        public int hashCode() {
            return listener.hashCode();
        }
    }

    /**
     * Children are added as preview, overlay and then message view, so each later view draws on
     * top of the earlier ones.
     */
    private final RelativeLayout container;

    /**
     * Chosen in the constructor: a ScanOverlayView, the caller's scanLayout, or a new CameraView.
     */
    private ScanViewBase overlayView;
    /**
     * Holds the adapter built by setProcessFrameListener, or null, so the same object can be
     * removed from the engine later.
     */
    private ScanResultListener processFrameListener;

    private EngineThread engine;

    private PreviewCallback previewListener;

    private CameraPreview preview;

    private PropertyListener propertyChangeListener;

    private OnScanListener scanListener;

    private SessionWrapper cameraListener;

    private EngineStateListener engineListener;

    private ErrorOverlayView messageView;

    /**
     * Set by startScanning and cleared by stopScanning; PreviewCallback reads it to decide whether
     * a destroyed surface must be withdrawn from the engine.
     */
    private boolean scanning;

    /**
     * Kept out of registerListeners and unregisterListeners, so this result filter stays with the
     * engine across stop and start until it is replaced.
     */
    private Evaluator textRecognitionListener;

    /**
     * Runs on the main looper and handles only message 0, which carries the picker in obj and the
     * frame width and height in arg1 and arg2.
     */
    private static class MainThreadHandler extends Handler {
        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ((BarcodePickerImpl) msg.obj).updatePreviewLayout(msg.arg1, msg.arg2);
                    break;
            }
        }
    }

    private MainThreadHandler handler;

    /**
     * Frame size from the last onCameraOpened; 0 until a camera opens, which updatePreviewLayout
     * and onPreviewSizeChanged treat as unknown.
     */
    private int frameWidth = 0;
    private int frameHeight = 0;

    /**
     * Reaches the picker only through a weak reference, so this listener alone does not keep it
     * alive; messageShown records whether the error view currently replaces the overlay.
     */
    private static class EngineStateListener implements ScannerControl {
        private WeakReference<BarcodePickerImpl> pickerRef;
        private boolean messageShown = false;

        EngineStateListener(BarcodePickerImpl picker) {
            pickerRef = new WeakReference<BarcodePickerImpl>(picker);
        }

        @Override
        public void onOrientationChanged() {
            // Re-lays out the preview with the stored frame size; nothing happens if the picker
            // has been collected.
            BarcodePickerImpl picker = pickerRef.get();
            if (picker != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = picker;
                msg.arg1 = picker.frameWidth;
                msg.arg2 = picker.frameHeight;
                picker.handler.sendMessage(msg);
            }
        }

        @Override
        public void onStateChange(int state) {
            final BarcodePickerImpl picker = pickerRef.get();

            // States 1 and 4 turn the overlay's scanning indicator on, 0, 2 and 3 turn it off, and
            // any other value changes nothing.
            switch (state) {
                case 0:
                case 2:
                case 3:
                    picker.overlayView.setScanningActive(false);
                    break;
                case 1:
                case 4:
                    picker.overlayView.setScanningActive(true);
                    break;
            }
        }

        @Override
        public void onScan(final ScanSessionListener listener) {
            final BarcodePickerImpl picker = pickerRef.get();

            // The first scan after an error swaps the error view back out. messageShown is cleared
            // at once, but the view swap runs later on the main thread.
            if (messageShown) {
                picker.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        picker.messageView.setVisibility(View.INVISIBLE);
                        picker.overlayView.setVisibility(View.VISIBLE);
                    }
                });

                messageShown = false;
            }

            // The session listener is cast to ScanState, so the engine must pass that type here.
            picker.overlayView.setScanState((ScanState) listener);
        }

        @Override
        public void onCameraFailure() {
            final BarcodePickerImpl picker = pickerRef.get();

            picker.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the first failure swaps the views. Later failures just replace the
                    // text, here with the overlay's missing-permission text.
                    if (!messageShown) {
                        picker.overlayView.setVisibility(View.INVISIBLE);
                        picker.messageView.setVisibility(View.VISIBLE);
                        messageShown = true;
                    }
                    picker.messageView.setText(picker.overlayView.getMissingCameraPermissionInfoText());
                }
            });
        }

        @Override
        public void showError(final RecognitionException message) {
            final BarcodePickerImpl picker = pickerRef.get();

            picker.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!messageShown) {
                        picker.overlayView.setVisibility(View.INVISIBLE);
                        picker.messageView.setVisibility(View.VISIBLE);
                        messageShown = true;
                    }

                    picker.messageView.setText(message);
                }
            });
        }
    }

    /**
     * Forwards camera events to the caller's listener, or to a no-op listener when none was given,
     * so the forwarding calls never need a null check.
     */
    private class SessionWrapper implements CameraListener {
        private final CameraListener delegate;

        SessionWrapper(CameraListener delegate) {
            this.delegate = delegate == null ? new CameraListener() {
                @Override
                public void onCameraClosed(CameraController controller) {

                }

                @Override
                public void onCameraError(String error) {

                }

                @Override
                public void onCameraOpened(CameraController controller, Facing facing, int frameWidth, int frameHeight) {

                }
            } : delegate;
        }

        @Override
        public void onCameraClosed(CameraController controller) {
            delegate.onCameraClosed(controller);
        }

        @Override
        public void onCameraOpened(final CameraController controller, final Facing facing, final int frameWidth, final int frameHeight) {
            // The frame size is stored before the layout message is sent, so later preview size
            // changes and orientation updates can reuse it.
            BarcodePickerImpl.this.frameWidth = frameWidth;
            BarcodePickerImpl.this.frameHeight = frameHeight;
            handler.sendMessage(handler.obtainMessage(0, frameWidth, frameHeight, BarcodePickerImpl.this));
            delegate.onCameraOpened(controller, facing, frameWidth, frameHeight);
        }

        @Override
        public void onCameraError(String errorMessage) {
            delegate.onCameraError(errorMessage);
        }
    }

    /**
     * previewReady is false until the preview surface is created and again once it is destroyed;
     * size changes meanwhile are ignored.
     */
    private class PreviewCallback implements CameraPreview.PreviewListener {
        private boolean previewReady = false;

        @Override
        public void onPreviewDestroyed(CameraPreview preview) {
            previewReady = false;

            // While scanning, a destroyed preview posts a null preview; the view is posted
            // again when its surface is created.
            if (scanning) {
                engine.runOnEngineThread(null);
                engine.postPreview(null);
            }
        }

        @Override
        public void onPreviewSizeChanged(CameraPreview preview, int frameWidth, int frameHeight) {
            if (!previewReady) {
                return;
            }

            // The orientation is always reposted, but the layout is redone only once a camera has
            // reported a positive frame size.
            engine.postOrientationUpdate(container.getContext());

            if (BarcodePickerImpl.this.frameWidth > 0 && BarcodePickerImpl.this.frameHeight > 0) {
                // Post message to main thread.
                handler.sendMessage(handler.obtainMessage(0, BarcodePickerImpl.this.frameWidth, BarcodePickerImpl.this.frameHeight, BarcodePickerImpl.this));
            }
        }

        public boolean isPreviewReady() {
            return previewReady;
        }

        @Override
        public void onPreviewCreated(CameraPreview preview, int width, int height) {
            engine.postPreview(BarcodePickerImpl.this.preview);
            engine.postOrientationUpdate(container.getContext());
            // Set after the preview and context are posted; from then on startScanning posts the
            // preview itself.
            previewReady = true;
        }
    }

    /**
     * Removes what registerListeners added; textRecognitionListener is left as it is.
     */
    private void unregisterListeners() {
        // Each removal matches the object stored in its field, so a setter that replaced a field
        // while scanning still removes the current listener.
        engine.removePickerListener(scanListener);
        engine.removePreFrameHandler(processFrameListener);
        engine.removePropertyListener(propertyChangeListener);
    }

    @SuppressLint("HardwareIds")
    public BarcodePickerImpl(Context context, PickerConfig config, RelativeLayout container) {
        scanListener = null;
        processFrameListener = null;
        textRecognitionListener = null;
        engine = null;
        overlayView = null;
        messageView = null;
        preview = null;
        previewListener = null;
        engineListener = null;
        frameWidth = 0;
        frameHeight = 0;
        scanning = false;
        handler = new MainThreadHandler(Looper.getMainLooper());
        this.container = container;
        // The camera faces back unless BarcodePicker reports front-only; the overlay views receive
        // the opposite flag, meaning front-facing.
        boolean cameraFacingBack = !BarcodePicker.isFrontCameraOnly();
        // Both preview-type switches are static on CameraConfig, so they affect every picker
        // created afterwards; any positive property value turns a switch on.
        CameraConfig.forceTextureView = config.getSettings().getProperty("forceTextureView") > 0;
        CameraConfig.forceSurfaceView = config.getSettings().getProperty("forceSurfaceView") > 0;

        SessionParams sessionParams = new SessionParams();
        // A null model from DeviceInfo becomes an empty string.
        sessionParams.deviceModel = DeviceInfo.getModel() == null ? "" : DeviceInfo.getModel();

        sessionParams.packageName = context.getPackageName();

        sessionParams.settings = config.settings.copy();
        sessionParams.cacheDir = getStorageDir(context);

        // Only a String "override_device_model" property replaces Build.MODEL when the camera
        // profile is chosen; a value of any other type is ignored.
        Object overrideModel = sessionParams.settings.getProperties().get("override_device_model");
        String model = overrideModel != null && overrideModel instanceof String ? (String) overrideModel : Build.MODEL;
        sessionParams.cameraConfig = CameraConfig.createForDevice(context, model);
        sessionParams.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        sessionParams.cameraFacingBack = cameraFacingBack;
        sessionParams.contextRef = new WeakReference<Context>(context);

        sessionParams.cameraConfig.applyPickerSettings(sessionParams.settings);

        // The engine is obtained and initialized before the overlay views are created, because
        // those views take it as a constructor argument.
        engine = EngineThread.getInstance();
        engine.postInitialize(sessionParams);

        cameraListener = new SessionWrapper(config.sessionCallback);

        engine.addCameraListener(cameraListener);

        // A property value of exactly 1 selects ScanOverlayView and ignores any custom scanLayout
        // from the config.
        if (config.getSettings().getProperty("location_highlighting_only") == 1) {
            overlayView = new ScanOverlayView(context, engine, sessionParams.cameraConfig, !cameraFacingBack, config.getSettings());
        } else {
            overlayView = config.scanLayout != null ? config.scanLayout : new CameraView(context, engine, sessionParams.cameraConfig, !cameraFacingBack, config.getSettings());
        }

        // Starts hidden; EngineStateListener shows it in place of the overlay on a camera failure
        // or a recognition error.
        messageView = new ErrorOverlayView(context);
        messageView.setVisibility(View.INVISIBLE);
        engineListener = new EngineStateListener(this);
        overlayView.setViewfinderCenter(sessionParams.settings.getViewfinderCenter());
        previewListener = new PreviewCallback();
        // previewListener is created before this call because it is handed to the new preview.
        preview = CameraController.createCameraPreview(context, previewListener, sessionParams.cameraConfig, config.settings);

        LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(preview.getView(), params);
        container.addView(overlayView, params);
        container.addView(messageView, params);
        container.setBackgroundColor(Color.BLACK);
    }

    /**
     * Sizes the preview to keep the frame's aspect ratio while covering the whole container,
     * cropping the axis that overflows. Example: container 1080x2000 with pw 1920 and ph 1080
     * gives 1080/1080 = 1, which is less than 2000/1920 ≈ 1.04. So viewHeight is 2000 and
     * viewWidth is 2000*1080/1920 = 1125, trimmed to 1120. The margins come out as left -20 and
     * top 0.
     */
    private void updatePreviewLayout(int frameWidth, int frameHeight) {
        if (frameWidth == 0 || frameHeight == 0) {
            return;
        }

        int pw = frameWidth;
        int ph = frameHeight;

        // Each model check swaps pw and ph. On any other model both swaps run and cancel out; on
        // either listed model exactly one swap runs, so the frame size is used transposed.
        if (!android.os.Build.MODEL.equals("Glass 2 (OEM)")) {
            int hack = ph;
            ph = pw;
            pw = hack;
        }

        if (!android.os.Build.MODEL.equals("S1000")) {
            int hack = pw;
            pw = ph;
            ph = hack;
        }

        int width = container.getWidth();
        int height = container.getHeight();
        Point size = DisplayUtils.getDisplaySize(container.getContext());

        // When the display is not taller than it is wide, the pair is swapped once more.
        if (size.y <= size.x) {
            int hack = ph;
            ph = pw;
            pw = hack;
        }

        int viewWidth;
        int viewHeight;

        if ((float) width / ph < (float) height / pw) {
            viewHeight = height;
            viewWidth = viewHeight * ph / pw;
            // Trimmed down to a multiple of 8, as is viewHeight in the other branch.
            viewWidth -= viewWidth % 8;
        } else {
            viewWidth = width;
            viewHeight = viewWidth * pw / ph;
            viewHeight -= viewHeight % 8;
        }

        LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        // The margins are negative when the view overflows the container, which centers the crop;
        // the overlay receives the same offsets so it stays aligned with the preview.
        int leftMargin = (width - viewWidth) / 2;
        int topMargin = (height - viewHeight) / 2;

        params.leftMargin = leftMargin;
        params.rightMargin = leftMargin;
        params.topMargin = topMargin;
        params.bottomMargin = topMargin;

        preview.getView().setLayoutParams(params);
        overlayView.setPreviewMargins(leftMargin, topMargin);
    }

    /**
     * Adds again what unregisterListeners removed, the property listener included.
     */
    private void registerListeners() {
        // The property listener is re-added here, but the text-recognition filter is not, because
        // unregisterListeners never removed it.
        engine.addPickerListener(scanListener);
        engine.addPreFrameHandler(processFrameListener);
        engine.addPropertyListener(propertyChangeListener);
    }

    @TargetApi(21)
    File getStorageDir(Context context) {
        return Build.VERSION.SDK_INT >= 21 ? context.getNoBackupFilesDir() : context.getFilesDir();
    }

    @Override
    public void stopScanning(Runnable runnable) {
        // The flag is cleared first so that a preview destroyed from now on is no longer withdrawn
        // from the engine. The runnable is handed to the engine after the listeners are removed.
        scanning = false;
        unregisterListeners();
        engine.postListener(null);
        overlayView.setScanningActive(false);
        engine.runOnEngineThread(runnable);
    }

    @Override
    public void startScanning(boolean paused, Runnable runnable) {
        // The listeners and the state listener reach the engine before postStartScanning; the
        // orientation is posted last.
        scanning = true;
        registerListeners();
        engine.postListener(engineListener);
        engine.postStartScanning(paused, runnable);
        // Before the preview surface exists, onPreviewCreated posts the preview instead.
        if (previewListener.isPreviewReady()) {
            engine.postPreview(preview);
        }
        engine.postOrientationUpdate(container.getContext());
    }

    @Override
    public BarcodePickerBase getOverlayView() {
        return overlayView;
    }

    @Override
    public void setAutoFocusOnTapEnabled(boolean enabled) {
        overlayView.setAutoFocusOnTapEnabled(enabled);
    }

    @Override
    public void setOnScanListener(OnScanListener listener) {
        // The previous listener, possibly null, is removed before the new one is added;
        // registerListeners adds the current one again, which the engine's list ignores.
        engine.removePickerListener(scanListener);
        scanListener = listener;
        engine.addPickerListener(listener);
    }

    @Override
    public void setPinchToZoomEnabled(boolean enabled) {
        overlayView.setPinchToZoomEnabled(enabled);
    }

    @Override
    public void setProcessFrameListener(ProcessFrameListener listener) {
        // A null listener wraps to null, which is still passed to addPreFrameHandler.
        if (processFrameListener != null) {
            engine.removePreFrameHandler(processFrameListener);
        }

        processFrameListener = ProcessFrameAdapter.wrap(listener);
        engine.addPreFrameHandler(processFrameListener);
    }

    @Override
    public void setPropertyChangeListener(PropertyListener listener) {
        engine.removePropertyListener(propertyChangeListener);
        propertyChangeListener = listener;
        engine.addPropertyListener(listener);
    }

    @Override
    public void setTextRecognitionListener(Evaluator listener) {
        // The previous filter, possibly null, is removed first; the new one stays registered until
        // it is replaced, whatever the scanning state.
        engine.removeResultFilter(textRecognitionListener);
        textRecognitionListener = listener;
        engine.addResultFilter(listener);
    }
}
