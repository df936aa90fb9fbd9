/*
 * Opening is asynchronous: open picks the camera, the preview size and the image reader;
 * stateCallback builds the request once the camera is up; and sessionCallback starts streaming
 * once the session is configured. The shared request builder is changed in place by the configure
 * methods, setRequestParameter and triggerAutoFocus, and a change reaches the camera only through
 * updateRepeatingRequest, which waits for a session. Configurators are stored so that each new
 * open replays them in the order defaults, kept, pending. setResolutionStrategy has to be called
 * before open, and the creating thread needs a looper.
 */
package com.belritra.camera2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.belritra.camera.CameraController;
import com.belritra.camera.TexturePreview;
import com.belritra.camera.resolution.ResolutionStrategy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One camera2 camera: opened by facing, it streams YUV images through an ImageReader (and the
 * preview texture when there is one) with a repeating request that the controllers configure.
 * Each completed capture is handed to the listener with the latest image. Camera callbacks run
 * on the looper of the thread that creates the device.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class CameraDevice {

    /**
     * Writes settings into a builder: it is applied to the live builder when the camera is open,
     * and replayed on each new builder when held in defaults or kept.
     */
    interface RequestConfigurator {
        void configure(CaptureRequest.Builder builder);
    }

    /** The code of every error: the listeners' event id for an error (CameraController.notifyListeners). */
    private static final int ERROR = 2;

    final CaptureListener listener;
    /**
     * All camera, session and capture callbacks and every post are delivered through this handler,
     * so they run one at a time and never alongside each other.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    /**
     * Replayed first on every open and never removed, so adding the same configurator twice
     * applies it twice.
     */
    private final List<RequestConfigurator> defaults = new ArrayList<RequestConfigurator>();
    /**
     * Parameters set while no builder exists; they are applied last at the next open, so they
     * override defaults and kept settings for the same key, and are then cleared.
     */
    private final List<RequestConfigurator> pending = new ArrayList<RequestConfigurator>();
    /**
     * One entry per configurator class, in first-insertion order: a later instance of the same
     * class replaces the earlier one but keeps its place. Every anonymous class in the source is
     * its own class, so configurators created at the same place replace each other.
     */
    private final Map<Class<?>, RequestConfigurator> kept = new LinkedHashMap<Class<?>, RequestConfigurator>();
    private ResolutionStrategy resolutionStrategy;
    private TexturePreview preview;
    private Context context;
    private android.hardware.camera2.CameraDevice device;
    private CameraCharacteristics characteristics;
    private CameraCaptureSession session;
    private ImageReader reader;
    /**
     * Null until the first onOpened; close leaves it in place.
     */
    CaptureRequest.Builder request;
    /**
     * Chosen in open; the reader, the texture's buffer size and onFrameSizeChanged all use it.
     */
    private ResolutionStrategy.Size previewSize;

    CameraDevice(CaptureListener listener) {
        this.listener = listener;
    }

    void setResolutionStrategy(ResolutionStrategy resolutionStrategy) {
        this.resolutionStrategy = resolutionStrategy;
    }

    void setPreview(TexturePreview preview) {
        this.preview = preview;
    }

    /**
     * Opens the first camera facing the given way, or the first camera. The preview size is the
     * strategy's choice among the YUV sizes; a camera that lists none streams VGA.
     */
    void open(CameraController.Facing facing, Context context) throws CameraAccessException {
        // A second open while a camera is held returns at once, whatever facing or context it is
        // given.
        if (device != null) {
            return;
        }
        this.context = context;
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String cameraId = null;
        // The first camera is kept as a fallback and replaced by the first one with the wanted
        // facing, which ends the search. With ids 0 (back) and 1 (front), FRONT gives 1 and BACK
        // stops at 0. A lens with no LENS_FACING value counts as not front.
        for (String id : manager.getCameraIdList()) {
            CameraCharacteristics candidate = manager.getCameraCharacteristics(id);
            Integer lens = candidate.get(CameraCharacteristics.LENS_FACING);
            boolean front = lens != null && lens == CameraCharacteristics.LENS_FACING_FRONT;
            if (cameraId == null || front == (facing == CameraController.Facing.FRONT)) {
                cameraId = id;
                characteristics = candidate;
                if (front == (facing == CameraController.Facing.FRONT)) {
                    break;
                }
            }
        }
        // Only reached when the camera list is empty.
        if (cameraId == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED, "No camera");
        }
        List<ResolutionStrategy.Size> sizes = new ArrayList<ResolutionStrategy.Size>();
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map != null) {
            // Only sizes offered for YUV_420_888, the reader's format, are candidates.
            for (android.util.Size size : map.getOutputSizes(ImageFormat.YUV_420_888)) {
                sizes.add(new ResolutionStrategy.Size(size.getWidth(), size.getHeight()));
            }
        }
        if (sizes.isEmpty()) {
            sizes.add(new ResolutionStrategy.Size(640, 480));
        }
        previewSize = resolutionStrategy.selectPreviewSize(context, sizes);
        // The reader holds at most two images, and each image handed to the listener counts
        // against that limit until it is closed.
        reader = ImageReader.newInstance(previewSize.width, previewSize.height, ImageFormat.YUV_420_888, 2);
        // Returns at once; the opened camera or a failure arrives in stateCallback on the handler.
        manager.openCamera(cameraId, stateCallback, handler);
    }

    private final android.hardware.camera2.CameraDevice.StateCallback stateCallback =
            new android.hardware.camera2.CameraDevice.StateCallback() {
        @Override
        public void onOpened(android.hardware.camera2.CameraDevice camera) {
            // device is set only here, so isOpen and the configure methods treat the camera as
            // closed until it has really opened.
            device = camera;
            List<Surface> surfaces = new ArrayList<Surface>();
            surfaces.add(reader.getSurface());
            // The preview is added only if its texture already exists; the reader is always a
            // target.
            SurfaceTexture texture = preview == null ? null : preview.getTextureView().getSurfaceTexture();
            if (texture != null) {
                // The buffers are sized to previewSize so the texture streams at the reader's
                // resolution.
                texture.setDefaultBufferSize(previewSize.width, previewSize.height);
                surfaces.add(new Surface(texture));
            }
            try {
                request = camera.createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_PREVIEW);
                for (Surface surface : surfaces) {
                    request.addTarget(surface);
                }
                // Defaults, then kept settings, then pending parameters, so for the same key the
                // later group wins; pending entries are used once and then cleared.
                for (RequestConfigurator configurator : defaults) {
                    configurator.configure(request);
                }
                for (RequestConfigurator configurator : kept.values()) {
                    configurator.configure(request);
                }
                for (RequestConfigurator configurator : pending) {
                    configurator.configure(request);
                }
                pending.clear();
                // The listener hears of the open and the frame size before the session exists, so
                // changes it makes go into the builder and out with the first repeating request.
                listener.onOpened();
                listener.onFrameSizeChanged(previewSize);
                camera.createCaptureSession(surfaces, sessionCallback, handler);
            } catch (CameraAccessException e) {
                listener.onError(ERROR, e.getMessage());
            }
        }

        @Override
        public void onDisconnected(android.hardware.camera2.CameraDevice camera) {
            // A disconnect closes the device without reporting an error.
            close();
        }

        @Override
        public void onError(android.hardware.camera2.CameraDevice camera, int error) {
            // Closing first means a camera that had opened reports onClosed before the error,
            // which carries the camera's error code in its message.
            close();
            listener.onError(ERROR, "Camera error " + error);
        }
    };

    private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession configured) {
            // Streaming starts only here; updateRepeatingRequest sends nothing while session is
            // null.
            session = configured;
            updateRepeatingRequest();
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession failed) {
            listener.onError(ERROR, "The capture session could not be configured.");
        }
    };

    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest captured, long timestamp,
                long frameNumber) {
            listener.onCaptureStarted(captured, timestamp);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest captured,
                TotalCaptureResult result) {
            // acquireLatestImage drops older queued images. A capture with no new image is
            // skipped, and the image passed is the newest one, not looked up by this result's
            // frame.
            Image image = reader.acquireLatestImage();
            if (image != null) {
                listener.onImageCaptured(image, result);
            }
        }
    };

    void post(Runnable runnable) {
        // The task is queued behind any callbacks already waiting on the handler.
        handler.post(runnable);
    }

    void refreshPreview() {
        // Resends the builder; this is needed after setRequestParameter on an open camera, which
        // changes only the builder.
        updateRepeatingRequest();
    }

    boolean isOpen() {
        return device != null;
    }

    CameraCharacteristics getCharacteristics() {
        return characteristics;
    }

    boolean isFrontFacing() {
        Integer lens = characteristics == null ? null : characteristics.get(CameraCharacteristics.LENS_FACING);
        return lens != null && lens == CameraCharacteristics.LENS_FACING_FRONT;
    }

    /** A fixed-focus lens (no minimum focus distance) stays where it is. */
    boolean isFocusLocked() {
        // Also counts as locked when no camera has been chosen or the key is absent.
        Float distance = characteristics == null ? null
                : characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        return distance == null || distance == 0;
    }

    int getSensorOrientation() {
        Integer orientation = characteristics == null ? null : characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // 0 when no camera has been chosen or the camera reports no orientation.
        return orientation == null ? 0 : orientation;
    }

    ResolutionStrategy.Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Changes the streaming request now, or once the camera is open. The latest change of each
     * kind (torch, zoom, ...) is made again when the camera is opened again, so a reopened camera
     * keeps its state.
     */
    void configureRequest(RequestConfigurator configurator) {
        // Stored first so it is replayed on later opens; with the camera open, it also goes into
        // the live builder and is resent.
        kept.put(configurator.getClass(), configurator);
        if (device != null && request != null) {
            configurator.configure(request);
            updateRepeatingRequest();
        }
    }

    /** Changes the streaming request and every one built on later opens. */
    void configureDefaultRequest(RequestConfigurator configurator) {
        // A list rather than a map keyed by class, so each call adds one more configurator that
        // every later open replays.
        defaults.add(configurator);
        if (device != null && request != null) {
            configurator.configure(request);
            updateRepeatingRequest();
        }
    }

    <T> void setRequestParameter(final CaptureRequest.Key<T> key, final T value) {
        // With the camera open, only the builder changes, and the value streams after the next
        // updateRepeatingRequest. While the camera is closed, the value waits in pending, applies
        // at the next open only, and is not kept for the open after that.
        if (device == null || request == null) {
            pending.add(new RequestConfigurator() {
                @Override
                public void configure(CaptureRequest.Builder builder) {
                    builder.set(key, value);
                }
            });
        } else {
            request.set(key, value);
        }
    }

    void updateRepeatingRequest() {
        // session is set only after onOpened has built request, so request is non-null here;
        // before configuration or after close, nothing is sent.
        if (session != null) {
            try {
                session.setRepeatingRequest(request.build(), captureCallback, handler);
            } catch (CameraAccessException e) {
                listener.onError(ERROR, e.getMessage());
            }
        }
    }

    /** Starts one auto focus scan. */
    void triggerAutoFocus() {
        if (session != null) {
            try {
                // The start goes out in one single capture, outside the repeating request.
                request.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                session.capture(request.build(), captureCallback, handler);
            } catch (CameraAccessException e) {
                listener.onError(ERROR, e.getMessage());
            } finally {
                // Reset in finally, even when capture fails, so later requests built from this
                // builder do not start a new scan on every frame.
                request.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            }
        }
    }

    /** Turns the preview texture to the display rotation. */
    void setDisplayRotation(int rotation) {
        // Does nothing without a preview or before open has chosen a size.
        if (preview != null && previewSize != null) {
            preview.setTransform(PreviewTransform.computePreviewMatrix(preview.getTextureView(), rotation, context, this));
        }
    }

    void close() {
        // Closes the session, then the device, then the reader; onClosed fires only when a camera
        // had actually opened.
        if (session != null) {
            session.close();
        }
        if (device != null) {
            device.close();
            listener.onClosed();
        }
        if (reader != null) {
            reader.close();
        }
        // The last request stays readable until the next open builds a new one.
        session = null;
        // Clearing device lets the next open proceed.
        device = null;
        reader = null;
    }
}
