/*
 * Base class for camera back ends, with static factories that pick Camera1 or Camera2 from the OS
 * level and the scan settings and build a matching controller and preview view. Callers pass a
 * CameraConfig and frame listener to initialize, then call start, which stops and releases any
 * previous session before the subclass's open runs. Requested facing, focus, exposure bias and
 * resolution strategy are kept in fields for subclasses to use. Open, close and error events go to
 * weakly held CameraListeners, and an integer state is published to state observers through an
 * ObservableValue.
 */
package com.belritra.camera;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.belritra.barcodepicker.settings.ScanSettings;
import com.belritra.camera2.Camera2Controller;
import com.belritra.camera.profile.CameraConfig;
import com.belritra.camera.resolution.DefaultResolution;
import com.belritra.camera.resolution.HighResolution;
import com.belritra.camera.resolution.LowResolution;
import com.belritra.camera.resolution.ResolutionStrategy;
import com.belritra.observable.ObservableValue;
import com.belritra.observable.ValueListener;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public abstract class CameraController {
    static float noValue = -1;

    protected CameraConfig cameraConfig;
    protected ResolutionStrategy resolutionStrategy = null;
    protected CameraController.Facing facing = CameraController.Facing.BACK;
    protected CameraPreview preview = null;
    protected FocusSettings focusSettings = null;
    protected Float exposureBias = null;

    protected int previewWidth;
    protected int previewHeight;

    protected FrameListener callbacks;

    /**
     * Facing sent to listeners in the opened event; the facing field above holds only the
     * requested side.
     */
    Facing activeFacing = Facing.BACK;

    /**
     * Starts at 0; setState pushes each new value to the observers added with addStateObserver.
     */
    protected ObservableValue<Integer> state = new ObservableValue<Integer>(0);

    private String torchMode = "off";

    boolean previewing = false;

    // Requested size, kept until the camera is set up.
    int orientation = -1;
    int width = -1;

    /**
     * Maps any angle into 0..359, negatives included: -90 % 360 is -90, plus 360 is 270, and 270 %
     * 360 stays 270; 450 gives 90.
     */
    public static int normalizeAngle(int rotation) {
        return ((rotation % 360) + 360) % 360;
    }

    public static enum CameraApi {
        CAMERA1, CAMERA2
    }

    /**
     * Listeners are held weakly, so registering one does not keep it alive; every access is
     * synchronized on this set.
     */
    private HashSet<WeakReference<CameraListener>> listeners = new HashSet<WeakReference<CameraListener>>();

    /**
     * Below Lollipop the result is always CAMERA1. Otherwise the enable_camera2_api property
     * decides: 1 forces CAMERA2, 0 forces CAMERA1, and any other value falls back to the device
     * profile's preference.
     */
    public static CameraApi selectCameraApi(ScanSettings scanSettings) {
        CameraApi cameraApi;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cameraApi = CameraApi.CAMERA1;
        } else {
            int camera2 = scanSettings.getProperty("enable_camera2_api");
            if (camera2 == 1) {
                cameraApi = CameraApi.CAMERA2;
            } else if (camera2 == 0) {
                cameraApi = CameraApi.CAMERA1;
            } else if (CameraConfig.prefersCamera2()) {
                cameraApi = CameraApi.CAMERA2;
            } else {
                cameraApi = CameraApi.CAMERA1;
            }
        }
        return cameraApi;
    }

    /**
     * The controller type follows selectCameraApi, so the same ScanSettings must go to
     * createCameraPreview for the preview to match the controller.
     */
    public static CameraController createCameraController(Context context, ScanSettings scanSettings) {
        CameraController cameraController;
        switch (selectCameraApi(scanSettings)) {
            case CAMERA1:
                cameraController = new Camera1Controller();
                break;
            case CAMERA2:
                cameraController = new Camera2Controller();
                break;
            default:
                throw new RuntimeException("Unsupported camera api version");
        }
        return cameraController;
    }

    /**
     * Camera2 always gets a TexturePreview; Camera1 gets one only when the config asks for a
     * texture view, and a SurfacePreview otherwise.
     */
    public static CameraPreview createCameraPreview(Context context, CameraPreview.PreviewListener listener, CameraConfig cameraConfig, ScanSettings scanSettings) {
        CameraPreview preview;
        CameraController.CameraApi cameraApi = selectCameraApi(scanSettings);
        switch (cameraApi) {
            case CAMERA1:
                if (cameraConfig.useTextureView()) {
                    preview = new TexturePreview(context, scanSettings, listener);
                } else {
                    preview = new SurfacePreview(context, listener);
                }
                break;
            case CAMERA2:
                preview = new TexturePreview(context, scanSettings, listener);
                break;
            default:
                throw new RuntimeException("Unknown camera API version.");
        }
        return preview;
    }

    /**
     * Converts the display's Surface rotation constant into degrees; a null context or ROTATION_0
     * gives 0.
     */
    public static int getDisplayRotation(Context context) {
        if (context != null) {
            WindowManager manager = (WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            switch (display.getRotation()) {
                case Surface.ROTATION_90:
                    return 90;
                case Surface.ROTATION_180:
                    return 180;
                case Surface.ROTATION_270:
                    return 270;
            }
        }
        return 0;
    }

    public static enum Facing {
        BACK, FRONT
    }

    public void setSize(int width, int orientation) {
        this.width = width;
        this.orientation = orientation;
    }

    // Event ids: 0 = camera opened, 1 = camera closed, 2 = error.
    protected void notifyListeners(int eventId, String extra) {
        // Cleared references are skipped and unknown event ids do nothing. The opened event sends
        // activeFacing, previewWidth and previewHeight, so a subclass sets those before raising
        // event 0.
        synchronized (listeners) {
            switch (eventId) {
                case 1:
                    for (WeakReference<CameraListener> ref : listeners) {
                        if (ref != null && ref.get() != null) {
                            ref.get().onCameraClosed(this);
                        }
                    }
                    break;
                case 2:
                    for (WeakReference<CameraListener> ref : listeners) {
                        if (ref != null && ref.get() != null) {
                            ref.get().onCameraError(extra);
                        }
                    }
                    break;
                case 0:
                    for (WeakReference<CameraListener> ref : listeners) {
                        if (ref != null && ref.get() != null) {
                            ref.get().onCameraOpened(this, activeFacing, previewWidth, previewHeight);
                        }
                    }
                    break;
            }
        }
    }

    public abstract void open(Context context) throws Exception;

    /**
     * Duplicates are detected by identity, so adding the same listener twice registers it once.
     */
    public void addListener(CameraListener listener) {
        synchronized (listeners) {
            for (WeakReference<CameraListener> ref : listeners) {
                if (ref.get() != null && ref.get() == listener) {
                    return;
                }
            }
            listeners.add(new WeakReference<CameraListener>(listener));
        }
    }

    /**
     * Must run before start: it stores the config and a resolution strategy built from it, which
     * setResolutionMode can later replace.
     */
    public void initialize(CameraConfig config, FrameListener listener) {
        this.cameraConfig = config;
        this.resolutionStrategy = config.createResolutionStrategy();

        callbacks = listener;
    }

    protected abstract void applyFocusSettings(FocusSettings cameraFocusSettings);

    /**
     * IGNORE leaves the current focus untouched. Before the camera is started the settings are
     * only stored in focusSettings; once started they go straight to applyFocusSettings. A null
     * argument throws NullPointerException at the mode check.
     */
    public final void setFocusSettings(FocusSettings cameraFocusSettings) {
        if (cameraFocusSettings.focusMode == FocusSettings.FocusMode.IGNORE)
            return;
        if (!isStarted()) {
            focusSettings = cameraFocusSettings;
        } else {
            applyFocusSettings(cameraFocusSettings);
        }
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public void addStateObserver(ValueListener<Integer> stateListener) {
        state.addListener(stateListener);
    }

    public void setExposureBias(Float exposureBias) {
        this.exposureBias = exposureBias;
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public abstract boolean attachPreview(CameraPreview preview);

    /**
     * Modes are 0 default, 1 high and 2 low resolution; an existing strategy of the requested type
     * is kept rather than recreated, and any other mode throws.
     */
    public void setResolutionMode(int resolutionMode) {
        switch (resolutionMode) {
            case 0:
                if (resolutionStrategy == null || !(resolutionStrategy instanceof DefaultResolution)) {
                    resolutionStrategy = new DefaultResolution();
                }
                break;
            case 1:
                if (resolutionStrategy == null || !(resolutionStrategy instanceof HighResolution)) {
                    resolutionStrategy = new HighResolution();
                }
                break;
            case 2:
                if (resolutionStrategy == null || !(resolutionStrategy instanceof LowResolution)) {
                    resolutionStrategy = new LowResolution();
                }
                break;
            default: {
                throw new RuntimeException("Unknown resolution mode: " + resolutionMode);
            }
        }
    }

    public void start(Context context) {
        // Any open camera is stopped and released before reopening. A failure in open is printed
        // and reported to the listeners as an error; no exception reaches the caller.
        setRunning(false);
        releaseResources();
        try {
            open(context);
        } catch (Exception e) {
            e.printStackTrace();
            notifyListeners(2, e.getMessage());
        }
    }

    public abstract float getZoomRatio();

    public abstract void setRunning(boolean running);

    public abstract boolean isRunning();

    public void setState(int newState) {
        state.setValue(newState);
    }

    public abstract void updateDisplayOrientation(Context context);

    public abstract void setZoomRatio(float ratio);

    public abstract boolean isFocusLocked();

    /**
     * Back camera: sensor minus display, e.g. 90 - 90 = 0. Front camera: 360 minus their sum, e.g.
     * sensor 270 and display 0 give 360 - 270 = 90.
     */
    public int getPreviewOrientation(Context context) {
        int cameraRotation = getSensorOrientation();

        int displayOrientation = getDisplayRotation(context);

        if (isFrontFacing()) {
            return normalizeAngle(360 - (cameraRotation + displayOrientation));
        } else {
            return normalizeAngle((cameraRotation - displayOrientation));
        }
    }

    public abstract int getSensorOrientation();

    public abstract boolean isFrontFacing();

    /**
     * Only sets the controller running again; unlike start it neither releases nor reopens the
     * camera.
     */
    public void resume() {
        setRunning(true);
    }

    public abstract void setZoomLevel(int level);

    public abstract void releaseResources();

    public abstract int getFocusModeFlags();

    /**
     * Any torch mode string other than off counts as on.
     */
    public boolean isTorchOn() {
        return !torchMode.equals("off");
    }

    public Facing getFacing() {
        return facing;
    }

    public int getState() {
        return state.getValue();
    }

    public abstract boolean isMacroSupported();

    public abstract boolean isOpen();

    public abstract boolean isStarted();

    public abstract void autoFocus();

    public void removeStateObserver(ValueListener<Integer> stateListener) {
        state.removeListener(stateListener);
    }

    /**
     * Sensor orientations that replace the reported ones; -1 keeps the reported one.
     */
    public void setSensorOrientationOverrides(int back, int front) {
        backOrientation = back;
        frontOrientation = front;
    }

    /**
     * With the camera's auto focus disabled, a controller that can moves the lens itself.
     */
    public void setAutoFocusDisabled(boolean disabled) {
    }

    protected int backOrientation = -1;
    protected int frontOrientation = -1;
}
