/*
 * Drives a Camera2-based camera through the generic CameraController contract. The constructor
 * builds one CameraDevice around the inner CameraCallbacks and attaches the flash and zoom
 * controllers to it. Most public calls then forward to that device or to a controller, while focus
 * and rotation changes are posted through cameraDevice.post. Device events come back through
 * CameraCallbacks. Opening applies default focus, picks a capture strategy and sets exposure. Each
 * captured image updates the torch state, is copied into one shared frame buffer for
 * callbacks.onFrame, and then reconfigures the request for the manual lens sweep, whose state and
 * currentConfig are shared between these paths.
 */
package com.belritra.camera2;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.belritra.barcodepicker.core.PassiveFocusStateMachine;
import com.belritra.camera.CameraController;
import com.belritra.camera.CameraPreview;
import com.belritra.camera.FocusSettings;
import com.belritra.camera.TexturePreview;
import com.belritra.camera.frame.FrameInfo;
import com.belritra.camera.frame.ImageFrameSource;
import com.belritra.camera.resolution.ResolutionStrategy;
import com.belritra.recognition.Native;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class Camera2Controller extends CameraController {

    /**
     * Zero means no sweep step has run yet, so the first step moves the lens by nothing.
     */
    private long lastUpdateTime = 0;
    /**
     * Fraction of the minimum focus distance for the manual sweep, kept between 0.4 and 0.7 by
     * applyAutoFocus.
     */
    private float lensPosition = 0.4f;
    /**
     * Only ever 1.0 or -1.0, since applyAutoFocus just negates it at each end of the range.
     */
    private float lensDirection = 1.0f;
    private boolean autoFocusDisabled = false;
    /**
     * Last settings given to applyConfig, compared by reference, so an equal but distinct
     * FocusSettings still counts as a change.
     */
    private FocusSettings currentConfig = PassiveFocusStateMachine.createPassiveSettings();
    private FlashController flashController = new FlashController();
    private ZoomController zoomController = new ZoomController();
    /**
     * Assigned in onOpened from the device's characteristics; onCaptureStarted forwards to it.
     */
    private CaptureStrategy captureStrategy = null;
    private final CameraCallbacks cameraCallbacks = new CameraCallbacks();
    private CameraDevice cameraDevice;
    /**
     * One buffer for all frames: while it is loaded, newer images are closed and dropped instead
     * of queued.
     */
    private ImageFrameSource frameBuffer = new ImageFrameSource();

    // Constructor

    public Camera2Controller() {
        Log.w("BelritraSDK", "Camera is instantiated using Camera2 API.");
        // The device keeps cameraCallbacks, so its events reach the inner CameraCallbacks class
        // below.
        cameraDevice = new CameraDevice(cameraCallbacks);
        // Both controllers are attached once, to the same device this controller later opens and
        // closes.
        flashController.attach(cameraDevice);
        zoomController.attach(cameraDevice);
    }

    // Device functions

    @Override
    public void open(Context context) throws Exception {
        // Resolution strategy and preview are handed to the device before open so they are in
        // place when it opens; the preview stays unset if none was attached.
        cameraDevice.setResolutionStrategy(resolutionStrategy);
        if (preview != null) {
            // The preview must be a TexturePreview, otherwise the cast throws ClassCastException;
            // attachPreview has the same rule.
            cameraDevice.setPreview((TexturePreview) preview);
        }
        cameraDevice.open(facing, context);
    }

    @Override
    public void updateDisplayOrientation(Context context) {
        // Handed to cameraDevice.post, so the orientation is read when the runnable runs, not when
        // this method is called.
        cameraDevice.post(new Runnable() {
            @Override
            public void run() {
                refreshRotation(context);
            }
        });
    }

    @Override
    public void applyFocusSettings(final FocusSettings config) {
        // config is captured as final and applied by applyConfig when the posted runnable runs.
        cameraDevice.post(new Runnable() {
            @Override
            public void run() {
                applyConfig(config);
            }
        });
    }

    @Override
    public void autoFocus() {
    }

    // Setter

    @Override
    public boolean attachPreview(CameraPreview newPreview) {
        preview = newPreview;
        cameraDevice.setPreview((TexturePreview) newPreview);
        return true;
    }

    @Override
    public void setRunning(boolean running) {
        cameraDevice.refreshPreview();
    }

    @Override
    public void setState(int state) {
        // Torch state 2 means on; isTorchOn and onImageCaptured use the same value.
        flashController.setFlashOn(state == 2);
    }

    @Override
    public void setZoomLevel(int zoomLevel) {
        zoomController.setZoomPercent(zoomLevel);
    }

    @Override
    public float getZoomRatio() {
        // This is the value from the last setZoomRatio, even if setZoomLevel was called since.
        return zoomController.zoomRatio;
    }

    @Override
    public void setZoomRatio(float zoomRatio) {
        zoomController.setZoomRatio(zoomRatio);
    }

    // Getter

    @Override
    public int getFocusModeFlags() {
        // Null characteristics make the get call throw NullPointerException, which is reported as
        // no focus modes.
        int[] afModes;
        try {
            afModes = cameraDevice.getCharacteristics().get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        } catch (NullPointerException e) {
            return 0;
        }
        // selectAfModes returns at most one mode, so at most one native flag is set; for example
        // [AUTO, MACRO] yields just the flag for AUTO.
        int modeSupport = 0;
        for (int mode : selectAfModes(afModes)) {
            modeSupport |= toNativeFocusMode(mode);
        }
        return modeSupport;
    }

    @Override
    public boolean isMacroSupported() {
        // A closed or missing device reports no macro support without reading characteristics.
        if (cameraDevice != null && cameraDevice.isOpen()) {
            int[] afModes = cameraDevice.getCharacteristics().get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            for(int mode : afModes) {
                if (mode == CameraCharacteristics.CONTROL_AF_MODE_MACRO) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isStarted() {
        return cameraDevice.isOpen();
    }

    @Override
    public boolean isOpen() {
        return cameraDevice.isOpen();
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean isFrontFacing() {
        return cameraDevice.isFrontFacing();
    }

    @Override
    public boolean isTorchOn() {
        // 0 means no flash, 1 a flash that did not fire, 2 the torch on, as set in
        // onImageCaptured.
        return state.getValue() == 2;
    }

    @Override
    public boolean isFocusLocked() {
        return cameraDevice.isFocusLocked();
    }

    @Override
    public int getState() {
        return state.getValue();
    }

    @Override
    public int getSensorOrientation() {
        return cameraDevice.getSensorOrientation();
    }

    // Cleanup

    @Override
    public void releaseResources() {
        cameraDevice.close();
    }

    /**
     * With the camera's auto focus disabled, the lens is swept by hand (see applyAutoFocus).
     */
    @Override
    public void setAutoFocusDisabled(boolean disabled) {
        autoFocusDisabled = disabled;
    }

    // Capture callbacks

    private final class CameraCallbacks implements CaptureListener {

        @Override
        public void onOpened() {
            // A new FocusSettings instance never equals currentConfig by reference, so applyConfig
            // always resends the AF mode after opening.
            applyConfig(new FocusSettings());
            // The strategy depends on the characteristics, so it is made only once the device
            // reports it is open.
            captureStrategy = CaptureStrategyFactory.create(cameraDevice.getCharacteristics());
            captureStrategy.setExposureCompensation(cameraDevice, exposureBias);
            disableEdgeEnhancement();
        }

        @Override
        public void onError(int code, String error) {
            notifyListeners(code, error);
        }

        @Override
        public void onCaptureStarted(CaptureRequest request, long timeStamp) {
            // captureStrategy must already have been set by onOpened when this runs.
            captureStrategy.onCaptureStarted(request, timeStamp);
        }

        @Override
        public void onImageCaptured(
                Image image,
                TotalCaptureResult result
        ) {
            // A missing or unavailable flash state gives 0, FIRED gives 2, and any other state
            // such as READY or CHARGING gives 1.
            final Integer flashState = result.get(CaptureResult.FLASH_STATE);
            if (flashState == null || flashState == CaptureResult.FLASH_STATE_UNAVAILABLE) {
                state.setValue(0);
            } else {
                boolean isTorchEnabled = flashState == CaptureResult.FLASH_STATE_FIRED;
                state.setValue(isTorchEnabled ? 2 : 1);
            }
            // Frame info is built from the image before the image is closed on either path below.
            final FrameInfo frameInfo = ResultFactory.createFrameInfo(image, cameraDevice, result);

            final boolean alreadyProcessing = frameBuffer.isLoaded();
            if (alreadyProcessing) {
                // we have already a frame being sent for processing; drop the new one and return
                image.close();
            } else {
                // The pixels are copied before close because an Image's planes cannot be read
                // after it is closed.
                frameBuffer.copyImage(image);
                image.close();
                try {
                    callbacks.onFrame(frameBuffer, frameInfo);
                    // The lens sweep advances only after a frame was handed on, so dropped frames
                    // add no step; their elapsed time still counts at the next step.
                    cameraDevice.configureRequest(new CameraDevice.RequestConfigurator() {
                        @Override
                        public void configure(CaptureRequest.Builder builder) {
                            applyAutoFocus(builder);
                        }
                    });
                } catch (IllegalStateException e) {
                    Log.w("BelritraSDK", "the image has already been closed");
                }
            }
        }

        @Override
        public void onFrameSizeChanged(ResolutionStrategy.Size size) {
            // The preview size is stored before listeners are notified, so they read the new size.
            previewWidth = size.width;
            previewHeight = size.height;
            // Event 0 tells listeners the camera opened, with this preview size.
            notifyListeners(0, "");

            // Settings left pending in focusSettings are applied once a frame size arrives, then
            // cleared so they are not applied again.
            if (focusSettings != null) {
                setFocusSettings(focusSettings);
                focusSettings = null;
            }
        }

        @Override
        public void onClosed() {
            // Event 1 tells listeners the camera closed.
            notifyListeners(1, "");
        }

        @Override
        public void onWarning(int code, String warning) {
            notifyListeners(code, warning);
        }
    };

    /**
     * When autoFocusDisabled is set, the lens is swept by hand between 0.4 and 0.7 of the minimum
     * focus distance at 1.0 per second, reversing at each end. Example: 250 ms after the last
     * frame, at 0.6 moving up, the position would be 0.85; it is clamped to 0.7 and the direction
     * flips.
     */
    private void applyAutoFocus(CaptureRequest.Builder builder) {
        if (autoFocusDisabled)
        {
            Float focusDistance = cameraDevice.getCharacteristics().get(
                    CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE
            );
            if (focusDistance == null) {
                // The camera has no flexible focus possibility, let's stick with the continuous
                // auto focus.
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            } else {

                long time = System.currentTimeMillis();
                float timediff = 0.0f;
                // On the first step timediff stays 0; later, 40 ms between frames moves the lens
                // by 0.04, and after a 3 s pause a step from 0.6 reaches 3.6 and is clamped to 0.7
                // with the direction flipped.
                if (lastUpdateTime > 0)
                {
                    timediff = (time - lastUpdateTime) * 0.001f;
                }
                lastUpdateTime = time;
                lensPosition += timediff * lensDirection;
                // Only the bound in the direction of travel can be crossed, since each step starts
                // inside the range.
                if (lensPosition > 0.7f) {
                    lensPosition = 0.7f;
                    lensDirection = -lensDirection;
                }
                if (lensPosition < 0.4f) {
                    lensPosition = 0.4f;
                    lensDirection = -lensDirection;
                }

                // Camera2 honors LENS_FOCUS_DISTANCE only while the AF mode is OFF, so both are
                // set together.
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                // Focus distances are in diopters and the minimum focus distance is the largest
                // one, so with 10 diopters the lens sweeps between 4 and 7 diopters, about 25 cm
                // to 14 cm.
                builder.set(
                        CaptureRequest.LENS_FOCUS_DISTANCE,
                        lensPosition * focusDistance.floatValue()
                );
            }
        }
    }

    // Utility functions

    private int toAfMode(FocusSettings.FocusMode focusMode) {
        // INFINITY and FIXED_DISTANCE also turn auto focus off; applyConfig then sets the lens
        // distance for them.
        switch (focusMode) {
            case AUTO:
                return CaptureRequest.CONTROL_AF_MODE_AUTO;
            case CONTINUOUS:
                return CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
            case MACRO:
                return CaptureRequest.CONTROL_AF_MODE_MACRO;
            case OFF:
            case INFINITY:
            case FIXED_DISTANCE:
                return CaptureRequest.CONTROL_AF_MODE_OFF;
            default:
                throw new RuntimeException("Invalid focus mode.");
        }
    }

    private int[] selectAfModes(final int[] afModes) {
        // Continuous picture focus is preferred unless Camera2Quirks.avoidContinuousFocus says
        // otherwise, then plain AUTO, otherwise no mode at all.
        if (!Camera2Quirks.avoidContinuousFocus() && containsMode(afModes, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
            return new int[]{CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE};
        }
        if (containsMode(afModes, CaptureRequest.CONTROL_AF_MODE_AUTO)) {
            return new int[]{CaptureRequest.CONTROL_AF_MODE_AUTO};
        }
        return new int[]{};
    }

    private boolean containsMode(int[] modes, int mode) {
        // Scans the whole array; a duplicate mode changes nothing.
        boolean found = false;
        for (int current : modes) {
            if (current == mode) found = true;
        }
        return found;
    }

    private void applyConfig(FocusSettings config) {
        boolean clearCache = false;
        // Passing the same object again skips the AF update, but a new object with the same fields
        // repeats it.
        if (config != currentConfig) {
            cameraDevice.setRequestParameter(CaptureRequest.CONTROL_AF_MODE, toAfMode(config.focusMode));
            switch (config.focusMode) {
                case OFF:
                    break;
                case INFINITY:
                    // Zero diopters puts the lens at infinity.
                    cameraDevice.setRequestParameter(CaptureRequest.LENS_FOCUS_DISTANCE, 0f);
                    break;
                case FIXED_DISTANCE:
                    cameraDevice.setRequestParameter(CaptureRequest.LENS_FOCUS_DISTANCE, config.focusDistance);
                    break;
                default:
                    break;
            }
            clearCache = true;
        }

        // A region counts as changed when one side has it and the other not, or both have it and
        // the regions differ by equals.
        final boolean changeRegion =
            config.hasRegion() != currentConfig.hasRegion() ||
            (config.hasRegion() && !config.region.equals(currentConfig.region));
        if (changeRegion) {
            applyFocusArea(config);
            clearCache = true;
        }
        // The repeating request is rebuilt only when the mode or region changed, so a plain
        // focusing trigger does not rebuild it.
        if (clearCache) {
            cameraDevice.updateRepeatingRequest();
        }
        // The trigger runs on every call with focusing set, even when nothing else changed.
        if (config.focusing) {
            cameraDevice.triggerAutoFocus();
        }
        // Stored even when nothing changed, so the next comparison is against this object.
        currentConfig = config;
    }

    private void applyFocusArea(FocusSettings settings) {
        // Find the maximal number of focus regions the camera supports
        final Integer maxRegions = cameraDevice.getCharacteristics().get(
                CameraCharacteristics.CONTROL_MAX_REGIONS_AF
        );
        // A null or zero region count leaves the AF regions untouched.
        if (maxRegions != null && maxRegions > 0) {
            // Disable focus region when we want to set it to null
            if (!settings.hasRegion()) {
                Log.d("BelritraSDK", "Resetting focus area.");
                cameraDevice.setRequestParameter(CaptureRequest.CONTROL_AF_REGIONS, null);
            } else {
                Log.d("BelritraSDK", "Setting auto focus region: " + settings.region.toString());
                final Size sensorSize = cameraDevice.getCharacteristics().get(
                        CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE
                );
                // Without a pixel array size nothing is set, yet applyConfig still rebuilds the
                // repeating request.
                if (sensorSize != null) {
                    // Region values are fractions of the sensor pixel array, so left 0.25 and
                    // width 0.5 on a 4000-pixel-wide array give x 1000 and width 2000; the weight
                    // is 1.
                    MeteringRectangle focusArea = new MeteringRectangle(
                            (int) (settings.region.getLeft() * sensorSize.getWidth()),
                            (int) (settings.region.getTop() * sensorSize.getHeight()),
                            (int) (settings.region.getWidth() * sensorSize.getWidth()),
                            (int) (settings.region.getHeight() * sensorSize.getHeight()),
                            1
                    );
                    cameraDevice.setRequestParameter(
                            CaptureRequest.CONTROL_AF_REGIONS,
                            new MeteringRectangle[]{focusArea}
                    );
                }
            }
        } else {
            Log.d("BelritraSDK", "Camera does not support focus on area.");
        }
    }

    /**
     * Other modes, such as MACRO, add nothing to the bitmask built in getFocusModeFlags.
     */
    private static int toNativeFocusMode(int mode) {
        switch (mode) {
            case CaptureRequest.CONTROL_AF_MODE_OFF:
                // AF off maps to the native FIXED flag, AUTO to the native MANUAL flag and both
                // continuous modes to the native AUTO flag.
                return Native.SC_CAMERA_FOCUS_MODE_FIXED_get();
            case CaptureRequest.CONTROL_AF_MODE_AUTO:
                return Native.SC_CAMERA_FOCUS_MODE_MANUAL_get();
            case CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
            case CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                return Native.SC_CAMERA_FOCUS_MODE_AUTO_get();
            default:
                return 0;
        }
    }

    private void refreshRotation(Context context) {
        if (cameraDevice != null) {
            // The preview orientation is read from the context at the time the posted runnable
            // runs.
            final int rotation = getPreviewOrientation(context);
            cameraDevice.setDisplayRotation(rotation);
        }
    }

    private void disableEdgeEnhancement() {
        // Edge enhancement and noise reduction are both set to OFF through configureRequest;
        // onOpened calls this once per open.
        cameraDevice.configureRequest(new CameraDevice.RequestConfigurator() {
            @Override
            public void configure(CaptureRequest.Builder builder) {
                builder.set(
                    CaptureRequest.EDGE_MODE,
                    CaptureRequest.EDGE_MODE_OFF
                );
                builder.set(
                    CaptureRequest.NOISE_REDUCTION_MODE,
                    CaptureRequest.NOISE_REDUCTION_MODE_OFF
                );
            }
        });
    }
}
