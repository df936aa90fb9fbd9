/*
 * Runs one camera through the android.hardware.Camera API for the scanner. open picks a camera
 * from the configured ids and facing, then startPreview writes config, exposure, preview size,
 * focus, torch and zoom into one Parameters object, attaches the surface, sets orientation and
 * queues NV21 callback buffers. Each preview frame is wrapped with the shared image description
 * and frame info and passed to callbacks. Focus, zoom and torch changes read fresh parameters and
 * write them back, while autofocus completion and deferred focus settings return through a static
 * handler. Open must come before anything that touches the camera, and releaseResources closes it.
 */
package com.belritra.camera;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belritra.camera.profile.CameraConfig;
import com.belritra.camera.frame.FrameInfo;
import com.belritra.camera.frame.PreviewFrame;
import com.belritra.camera.resolution.ResolutionStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Controller built on android.hardware.Camera; holds at most one open camera, and camera being
 * null means closed.
 */
public class Camera1Controller extends CameraController {
	/**
	 * Rebuilt by configureImageDescription whenever a preview size is chosen; every frame of that
	 * preview shares this one description.
	 */
	private com.belritra.recognition.FrameDescription   imageDescription;

	private Camera camera = null;
	/**
	 * Holds -1 while no camera is open, and also after a default open that found no back camera;
	 * orientation and facing queries check the range before using it.
	 */
	private int cameraId = -1;
	/**
	 * Set in configureFocus from the modes both device and config allow; protected, so subclasses
	 * can read it.
	 */
	protected boolean macroSupported = false;
	/**
	 * Cleared at each preview start and set by the first frame; isRunning returns it and isStarted
	 * needs it.
	 */
	private boolean previewStarted = false;
	/**
	 * Kept across preview starts; needsBufferReset decides whether the arrays are reallocated.
	 */
	private ArrayList<byte[]> callbackBuffers = new ArrayList<byte[]>();
	/**
	 * Set on each open from getBufferCount, so it is 1 or 2.
	 */
	private int bufferCount;
	/**
	 * Bit flags built by FocusModeUtil from the allowed modes, returned as is by
	 * getFocusModeFlags.
	 */
	private int focusMode = 0;
	private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
	private int maxZoomIndex = 0;
	/**
	 * zoomIndex and zoomLevel are rival requests: each setter clears the other, and configureZoom
	 * prefers a positive zoomLevel at the next start.
	 */
	private int zoomIndex = 0;
	private float zoomLevel = 0;
	/**
	 * False from the start of an autofocus until its completion message, the 10 s timeout or a
	 * cancel; triggerAutoFocus does nothing while it is false.
	 */
	private boolean autoFocusReady = true;
	/**
	 * True only from a successful autofocus call until the next frame, which reports it once.
	 */
	private boolean autoFocusing = false;
	/**
	 * Start time in ms of an infinity focus request, or -1 when none is pending.
	 */
	private long infinityFocusStart = -1;
	private FrameInfo.FocusState focusState = FrameInfo.FocusState.INACTIVE;
	/**
	 * One object reused for every frame and overwritten each time, so a receiver that keeps it
	 * sees later frames' values.
	 */
	private FrameInfo frameInfo;
	/**
	 * Time in ms of the last autofocus start or focus setup; setupAutoFocusOnArea measures its 10
	 * s timeout from it.
	 */
	private long lastFocusTime = 0;
	/**
	 * Created in the constructor with no looper given, so it handles messages on the thread that
	 * built the controller, which must have a Looper.
	 */
	private CameraHandler handler = null;
	/**
	 * Current zoom as a factor, 1 meaning none; frames report it times 100.
	 */
	private float zoomScale = 1;
	
	Camera1Controller() {
		handler = new CameraHandler();
	}
	
	/**
	 * Picks the supported picture size whose aspect ratio matches w/h within 0.001 and whose width
	 * is closest to w. Returns null when no size matches; the caller then leaves the picture size
	 * unchanged. Example: 1280x720 only considers 16:9 sizes, so 1920x1080 scores a difference of
	 * 640.
	 */
	private Camera.Size findPictureSize(Camera.Parameters params, int w, int h) {
		// Example: 640x480 gives 1.3333, so 1600x1200 matches within 0.001 and 1280x720 does not.
		float aspectRatio = (float)w / h;
		int requestedPixels = w;
		int diff = Integer.MAX_VALUE;
		Camera.Size bestSize = null;
	    for (Camera.Size size : params.getSupportedPictureSizes()) {
	    	int currDiff = Math.abs(requestedPixels - size.width);
	        // A size of another shape is skipped even when its width is closer, and on a tie the
	        // first listed size stays, since only a strictly smaller difference replaces it.
	        if (Math.abs(size.width / (float)size.height - aspectRatio) < 0.001) {
	        	if (currDiff < diff) {
	        		bestSize = size;
	        		diff = currDiff;
	        	}
	        }
	    }
	    return bestSize;
	}

	/**
	 * Runs on every preview start; resets the focus timer and readiness so a fresh session can
	 * trigger autofocus at once.
	 */
	private void configureFocus(Camera.Parameters params) {
		List<String> supportedModes = params.getSupportedFocusModes();
		List<String> allowedModes   = FocusModeUtil.filterFocusModes(supportedModes, cameraConfig);
		// Both flags reflect only modes that the device supports and the config also allows.
		focusMode = FocusModeUtil.toFocusFlags(allowedModes);
		macroSupported = allowedModes.contains(Camera.Parameters.FOCUS_MODE_MACRO);
		lastFocusTime = System.currentTimeMillis();
		autoFocusReady = true;
	}

	/**
	 * The image description must use the exact size set on params, because every preview buffer is
	 * read with that layout. Ends with setParameters on the camera.
	 */
	private void configurePreviewSize(Camera.Parameters params, Context context) {
	    List<Camera.Size> supportedSizes = params.getSupportedPreviewSizes();
	    List<ResolutionStrategy.Size> availableSizes = new LinkedList<ResolutionStrategy.Size>();
	    for(Camera.Size size : supportedSizes) {
	    	availableSizes.add(new ResolutionStrategy.Size(size.width, size.height));
	    }
	    // The strategy chooses from every size the device lists, converted to its own Size type.
	    ResolutionStrategy.Size previewSize = resolutionStrategy.selectPreviewSize(context, availableSizes);
	    // These models always get 640x480, whatever the strategy chose.
	    if (CameraConfig.requiresVgaPreview(Build.MODEL) || Build.MODEL.equals("VM670")) {
	    	previewSize = new ResolutionStrategy.Size(640, 480);
	    }
	    configureImageDescription(previewSize);
	    params.setPreviewSize(previewSize.width, previewSize.height);
	    Camera.Size size = findPictureSize(params, previewSize.width, previewSize.height);
	    if (size != null) {
	    	params.setPictureSize(size.width, size.height);
	    }
	    previewWidth = previewSize.width;
	    previewHeight = previewSize.height;
	    // This write puts the chosen preview size into effect before configureBuffers reads it
	    // back with getPreviewSize.
	    camera.setParameters(params);		
	}
	
	/**
	 * Region values are fractions 0..1. Area and mode are applied only when no autofocus is
	 * pending, or when the pending one is older than 10 s and gets cancelled.
	 */
	private void setupAutoFocusOnArea(FocusSettings.FocusMode mode, FocusSettings.Region region) {
		if (camera != null) {
			// cancel the previous autofocus if it has been running for too long
			if (System.currentTimeMillis() - lastFocusTime > 10000 && !autoFocusReady) {
				try {
					camera.cancelAutoFocus();
				} catch (Exception e) {
					Log.e("BelritraSDK", "cancelAutoFocus failed");
				}
				autoFocusReady = true;
			}
			// Example: fractions 0.25 and 0.75 map to -500 and 500.
			if (autoFocusReady) {
				// map the region to the camera's -1000..1000 area coordinates
				Rect origRect = new Rect((int)(region.getTop() * 2000) - 1000, (int)(region.getLeft() * 2000) - 1000, (int)((region.getTop() + region.getHeight()) * 2000) - 1000,
					(int)((region.getLeft() + region.getWidth()) * 2000) - 1000);
				Camera.Parameters parameters;
				try {
					parameters = camera.getParameters();
				} catch (Exception e) {
					Log.e("BelritraSDK", "setupAutoFocusOnArea: get parameters failed");
					return;
				}
				// The mode is written even when the device or config rejects areas, so only the
				// areas depend on those checks.
				parameters.setFocusMode(toFocusModeString(mode));
				// Areas exist from API 14 on; each is set only if the device accepts at least one
				// and the config enables area focus.
				if (Build.VERSION.SDK_INT >= 14) {
					List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
					focusAreas.add(new Camera.Area(origRect, 1));					
					// The same single area, at weight 1, serves for both focus and metering.
					if (parameters.getMaxNumFocusAreas() > 0 && cameraConfig.supportsTouchFocus()) {
						parameters.setFocusAreas(focusAreas);
					}
					if (parameters.getMaxNumMeteringAreas() > 0 && cameraConfig.supportsTouchFocus()) {
						parameters.setMeteringAreas(focusAreas);
					}
				}
				// A failed set is only logged; the camera keeps its previous focus settings.
				try {
					camera.setParameters(parameters);
				} catch (Exception e) {
					Log.e("BelritraSDK", "setupAutoFocusOnArea: set parameters failed");
				}
			}
		}
	}	

	/**
	 * NV21 is a full Y plane of width*height bytes, then interleaved chroma with the same row
	 * stride, 1.5 bytes per pixel in total. Example: 640x480 gives the chroma offset 307200 and a
	 * memory size of 460800.
	 */
	private void configureImageDescription(ResolutionStrategy.Size previewSize) {
		imageDescription = new com.belritra.recognition.FrameDescription();
		imageDescription.setLayout(com.belritra.recognition.FrameDescription.LAYOUT_NV21);
		imageDescription.setWidth(previewSize.width);
		imageDescription.setHeight(previewSize.height);
		imageDescription.setFirstPlaneRowBytes(previewSize.width);
		imageDescription.setFirstPlaneOffset(0);
		imageDescription.setSecondPlaneRowBytes(previewSize.width);
		imageDescription.setSecondPlaneOffset(previewSize.width * previewSize.height);
		imageDescription.setDataSize(previewSize.width * previewSize.height * 3 / 2);
		// A fresh FrameInfo comes with each description, so no frame info carries over from an
		// earlier preview size.
		frameInfo = new FrameInfo();
	}
	
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		private void updateFrameInfo() {
			// The timestamp is taken from System.nanoTime, a monotonic clock, when the callback
			// runs rather than when the camera captured the frame.
			frameInfo.setTimestamp(Long.valueOf(System.nanoTime()));
			frameInfo.setFocusState(focusState);
			frameInfo.setAutoFocusStarted(autoFocusing);
			// Torch state 2 means on.
			frameInfo.setTorchEnabled(Boolean.valueOf(state.getValue().intValue() == 2));
			// Zoom is reported in hundredths: zoomScale 2.5 gives 250.
			frameInfo.setZoom(Math.round(zoomScale * 100));
		}

		
		@Override
		public void onPreviewFrame(@SuppressWarnings("hiding") byte[] data, Camera camera) {
			// Pending focus settings are dispatched only after the first frame, since isStarted
			// requires previewStarted.
			boolean isFirstFrame = !previewStarted;
			previewStarted = true;
			updateFrameInfo();
			// autoFocusing is reported in one frame only, then cleared until the next trigger.
			autoFocusing = false;
			// report the infinity focus distance as applied one second after it was set
			if (infinityFocusStart >= 0) {
				if (System.currentTimeMillis() - infinityFocusStart >= 1000) {
					infinityFocusStart = -1;
					// Example: INFINITY set at 5000 ms; a frame at 5999 still reports ACTIVE_SCAN,
					// one at 6000 reports FOCUS_DISTANCE_APPLIED and clears the timer.
					focusState = FrameInfo.FocusState.FOCUS_DISTANCE_APPLIED; 				
				}
			}
			// data is a queued callback buffer; the camera does not fill it again until it is
			// passed back through addCallbackBuffer.
			PreviewFrame frame = new PreviewFrame(data, imageDescription, Camera1Controller.this);
			// The first frame reaches callbacks before any pending focus settings are posted, so
			// it carries the focus state from before them.
			callbacks.onFrame(frame, frameInfo);
			if (isFirstFrame) {
				dispatchPendingCallback();
			}
		}
	};

	/**
	 * getZoomRatios holds one ratio per zoom index in hundredths, so the last index is size - 1.
	 */
	private int getMaxZoomIndex(Camera.Parameters parameters) {
		List<Integer> zoomRatios = parameters.getZoomRatios();
		return zoomRatios.size() - 1;		
	}
	
	/**
	 * A positive zoomLevel fraction wins over zoomIndex. Example: level 0.5 with maxZoomIndex 30
	 * gives index 15; a ratio of 250 there gives zoomScale 2.5. Index 0 leaves parameters
	 * untouched with zoomScale 1.
	 */
	private void configureZoom(Camera.Parameters parameters) {
        // Without zoom support nothing changes, so maxZoomIndex and zoomScale keep their earlier
        // values.
        if (parameters.isZoomSupported()) {
        	maxZoomIndex = getMaxZoomIndex(parameters);
        	int requestedIndex = zoomIndex;
            if (zoomLevel > 0) {
            	requestedIndex = (int)(zoomLevel * maxZoomIndex);
            }
            // Requests above the top are capped: zoomIndex 50 with maxZoomIndex 30 uses 30, while
            // a negative request fails the index > 0 test and is skipped.
            int index = Math.min(maxZoomIndex, requestedIndex);
            // zoomScale returns to 1 on every start, even if the camera kept a zoom from an
            // earlier session.
            zoomScale = 1.0f;
            if (index > 0) {
                parameters.setZoom(index);
                zoomScale = parameters.getZoomRatios().get(index) / 100.0f;
	            try {
	            	camera.setParameters(parameters);
	            } catch (Exception e) {
	            	Log.e("BelritraSDK", "setParameters failed");
	            }
            }
        }
		
	}
	
	/**
	 * A negative id leaves cameraId at the highest-indexed back-facing camera, or -1 if none, and
	 * uses Camera.open() without an id.
	 */
	private void openCamera(int id) {
		if (id >= 0) {
			cameraId = id;
			// Camera.open with an id throws a RuntimeException when the camera is busy or missing,
			// and that propagates out of open.
			camera = Camera.open(id);
		} else {
			int numCameras = Camera.getNumberOfCameras();
			Camera.CameraInfo info = new Camera.CameraInfo();

			for (int i = 0; i < numCameras; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraId = i;
				}
			}
			// Camera.open() returns null when the device has no back camera, which open then turns
			// into an exception.
			camera = Camera.open();
		}
			
	}
	
	/**
	 * NV21 is 12 bits per pixel: 640x480 gives 460800-byte buffers. Arrays are reallocated only
	 * when the count or size changed.
	 */
	private void configureBuffers(Camera.Parameters parameters) {
		Camera.Size size = parameters.getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        // Example: 1280x720 at 12 bits per pixel gives 1382400 bytes per buffer.
        int bufferSize = size.width * size.height * bitsPerPixel / 8;
		if (needsBufferReset(bufferSize)) {
			callbackBuffers.clear();
			for (int i = 0; i < bufferCount; i++) {
				byte[] buffer = new byte[bufferSize];
				callbackBuffers.add(buffer);
			}			
		}        
        // Buffers are queued again even when kept, because the callback is registered anew.
        setupPreviewCallback();
	}
	
	
	
	/**
	 * One central metering area, ±300 of the ±1000 range, at the maximum weight of 1000; null
	 * focus areas return focusing to the device default.
	 */
	@TargetApi(14)
	private void setupMeteringAreas(Camera.Parameters parameters) {
		if (Build.VERSION.SDK_INT >= 14) {
			List<Camera.Area> areas = new ArrayList<Camera.Area>();
			areas.add(new Camera.Area(new Rect(-300, -300, 300, 300), 1000));						
			parameters.setFocusAreas(null);
			if (parameters.getMaxNumMeteringAreas() > 0) {
				parameters.setMeteringAreas(areas);
			}			
		}		
	}

	/**
	 * True when the buffer count or any buffer length differs from what is needed.
	 */
	private boolean needsBufferReset(int bufferSize) {
		// A count change alone forces every buffer to be reallocated, even those already of the
		// right size.
		if (callbackBuffers.size() != bufferCount) {
			return true;
		} else {
			for (byte[] buffer : callbackBuffers) {
				if (buffer.length != bufferSize) {
					return true;
				}
			}
			
			return false;
		}
	}
	
	/**
	 * Returns false if there is no camera, parameters can't be read, or the preview surface can't
	 * be attached. Per-session focus state is reset before the first frame arrives.
	 */
	private boolean startPreview(Context context) {
		// open calls this right after openCamera; with no camera there is nothing to configure.
		if (camera == null) {
			return false;
		}
		previewStarted = false;
		focusState = FrameInfo.FocusState.INACTIVE;
		autoFocusing = false;		
		infinityFocusStart = -1;
		Camera.Parameters parameters;		
		try {
			parameters = camera.getParameters();
		} catch (Exception e) {
			Log.e("BelritraSDK", "Failed to get camera parameters");
			return false;
		}

		// Config and exposure bias are pushed first; the later steps rewrite the same params
		// object. The preview size must be set before configureBuffers reads it back.
		cameraConfig.applyParameters(parameters, noValue);
		if (exposureBias != null) {
			CameraConfig.applyExposureCompensation(parameters, exposureBias.floatValue());
		}
		camera.setParameters(parameters);
		configurePreviewSize(parameters, context);
		configureFocus(parameters);
		configureFlash(parameters);
		configureZoom(parameters);
		try {
			if (preview != null)
				preview.setCamera(camera);
		} catch (IOException e) {
			Log.e("BelritraSDK", "SbCamera.setPreviewSurface() failed");
			return false;
		} catch (RuntimeException e) {
			Log.e("BelritraSDK", "SbCamera.setPreviewSurface() failed");
			return false;
		}		
		// Orientation is set after the surface is attached and before buffers are queued and the
		// preview starts.
		updateDisplayOrientation(context);
		// Buffers must be queued before startPreview; with a buffered callback, frames that find
		// no buffer are dropped.
		configureBuffers(parameters);
		// The preview is started without a surface only when the config allows it.
		if (!cameraConfig.requiresPreviewSurface() || preview != null)
			camera.startPreview();
		// Listeners get code 0 with an empty string on each successful start, and releaseResources
		// sends code 1.
		notifyListeners(0, "");
		return true;
	}
	
	/**
	 * Two preview buffers only on API 14+, non-armeabi, with a memory class of at least 64 MB;
	 * otherwise one.
	 */
	private int getBufferCount(Context context) {
		if (Build.VERSION.SDK_INT < 14 || Build.CPU_ABI.equals("armeabi")) {
			return 1;
		} else {
			// Example: a memory class of 48 MB gives one buffer, 64 MB or more gives two.
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = activityManager.getMemoryClass();
			if (memoryClass >= 64) {
				return 2;
			} else {
				return 1;
			}
		}
	}
	
	@Override
	public float getZoomRatio() {
		// Returns the requested fraction, not zoomScale, and it is 0 after setZoomLevel.
		return zoomLevel;
	}
	
	/**
	 * Clearing zoomIndex makes configureZoom use the ratio on the next start. Before the first
	 * configureZoom, maxZoomIndex is 0, so the index is 0.
	 */
	@Override
	public void setZoomRatio(float ratio) {
		zoomLevel = ratio;
		zoomIndex = 0;
		// Example: ratio 0.5 with maxZoomIndex 30 requests index 15.
		setZoomIndex((int)(maxZoomIndex * ratio));
	}

	/**
	 * Does nothing if already open. Tries the configured front camera when front is requested,
	 * then the configured back, then the configured front, then the default. Throws if opening or
	 * starting the preview fails.
	 */
	@Override
	public void open(Context context) throws Exception {
		if (camera == null) {
			// The buffer count is fixed once per open, before any buffers are built.
			bufferCount = getBufferCount(context);
			// Example: facing FRONT with no front id configured falls through to the back id;
			// facing BACK with only a front id opens the front and sets activeFacing to FRONT.
			if (facing == Facing.FRONT && cameraConfig.getFrontCameraId() >= 0) {
				openCamera(cameraConfig.getFrontCameraId());
				activeFacing = Facing.FRONT;
			} else if (cameraConfig.getBackCameraId() >= 0) {
				openCamera(cameraConfig.getBackCameraId());
				activeFacing = Facing.BACK;
			} else if (cameraConfig.getFrontCameraId() >= 0) {
				openCamera(cameraConfig.getFrontCameraId());
				activeFacing = Facing.FRONT;
			} else {
				openCamera(-1);
				activeFacing = Facing.BACK;
			}
			// Only the default path can leave camera null, since an open by id that fails throws
			// instead.
			if (camera == null) {
				throw new Exception("The camera could not be opened.");
			}
			// When the preview fails to start, the camera stays open, so isOpen is true and
			// releaseResources is still needed.
			if (!startPreview(context)) {
				throw new Exception("The camera preview could not be started..");				
			}
		}
	}

	/**
	 * The index is clamped to 0..maxZoomIndex.
	 */
	private void setZoomIndex(int index) {
		if (camera != null) {
			// Example: index 40 with maxZoomIndex 30 becomes 30, and -2 becomes 0.
			int clampedIndex = Math.max(0, Math.min(index, maxZoomIndex));
			try {
				Camera.Parameters parameters = camera.getParameters();
				if (parameters.isZoomSupported()) {
					parameters.setZoom(clampedIndex);
					zoomScale = parameters.getZoomRatios().get(clampedIndex) / 100.0f;
					try {
						camera.setParameters(parameters);
					} catch (Exception e) {
		            	Log.e("BelritraSDK", "setParameters failed");
					}					
				}
			} catch (Exception e) {
				Log.e("BelritraSDK", "failed to change zoom.");	
			} 	
		}
	}
	
	
	/**
	 * True when the last configureFlash got a torch mode other than off from the config.
	 */
	public boolean isTorchSupported() {
		return !flashMode.equals(Camera.Parameters.FLASH_MODE_OFF);
	}
	
	@Override
	public boolean isMacroSupported() {
		return macroSupported;
	}

	@Override
	public boolean isOpen() {
		return camera != null;
	}

	@Override
	public boolean isRunning() {
		return previewStarted;
	}

	/**
	 * Needs at least one delivered frame and an attached preview.
	 */
	@Override
	public boolean isStarted() {
		return previewStarted && preview != null;
	}
	
	/**
	 * Posted so setFocusSettings runs on the handler's thread, not inside the preview callback.
	 */
	private void dispatchPendingCallback() {
		if (focusSettings != null && isStarted()) {
			// Called from the first frame and from attachPreview; the handler clears focusSettings
			// after applying it, so a second post applies nothing.
			handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_DISPATCH_PENDING_CALLBACK, this));
		}
	}	

	public void addCallbackBuffer(byte[] array) {
		// Puts a used frame buffer back in the camera's queue; with no open camera the buffer is
		// not queued.
		if (camera != null) {
			camera.addCallbackBuffer(array);
		}
	}	
	
	/**
	 * Resets the callback to null, then registers it again and queues every buffer.
	 */
	public void setupPreviewCallback() {
		if (camera != null) {
			camera.setPreviewCallbackWithBuffer(null);
			camera.setPreviewCallbackWithBuffer(previewCallback);
			// Every buffer is queued, so with two buffers the camera can fill one while a listener
			// still holds the other.
			for (byte[] buffer : callbackBuffers) {
				camera.addCallbackBuffer(buffer);
			}
		}
	}
	
	/**
	 * A null preview detaches. Returns false only when attaching to an open camera throws.
	 */
	@Override
	public boolean attachPreview(CameraPreview newPreview) {
		preview = newPreview;
		if (camera != null) {
			try {
				if (preview != null) {
					preview.setCamera(camera);
				}
			} catch (IOException e) {
				Log.e("BelritraSDK", "SbCamera.setPreviewSurface() failed");
				return false;
			} catch (RuntimeException e) {
				Log.e("BelritraSDK", "SbCamera.setPreviewSurface() failed");
				return false;
			}
			// A new surface may be what isStarted still lacked, so pending focus settings are
			// posted here too.
			dispatchPendingCallback();
		}
		return true;		
	}

	/**
	 * Ignored while an autofocus is pending; readiness comes back through the completion message,
	 * the 10 s timeout in setupAutoFocusOnArea or the cancel in setFocusMode.
	 */
	private void triggerAutoFocus() {
		if (autoFocusReady) {
			try {                        
				// Readiness drops before the call, so a second trigger during the same focus run
				// is ignored.
				autoFocusReady = false;
				lastFocusTime = System.currentTimeMillis();
				focusState = FrameInfo.FocusState.ACTIVE_SCAN;
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera dummyCam) {
						// The result becomes the focus state that the next frame reports.
						focusState = success ? FrameInfo.FocusState.FOCUSED_LOCKED : FrameInfo.FocusState.NOT_FOCUSED_LOCKED;						
						handler.sendMessage(handler.obtainMessage(CameraHandler.MSG_AUTOFOCUS_COMPLETED, Camera1Controller.this));
					}
				});
				// Set only when autoFocus returns without throwing; on failure autoFocusReady
				// stays false until the 10 s timeout or a cancel in setFocusMode.
				autoFocusing = true;
			} catch (Exception e) {
				Log.e("BelritraSDK", "setupAutoFocusOnArea: auto focus failed");
			}        			
		}		
	}
	
	/**
	 * OFF is mapped to auto focus; the continuous mode string comes from the config.
	 */
	@TargetApi(14)
	private String toFocusModeString(FocusSettings.FocusMode mode) {
		String focusModeStr = null;
		switch (mode) {
		case AUTO:
		case OFF:
			focusModeStr = Camera.Parameters.FOCUS_MODE_AUTO;
			break;
		case CONTINUOUS:
			focusModeStr = cameraConfig.getContinuousFocusMode();
			break;
		case INFINITY:
			focusModeStr = Camera.Parameters.FOCUS_MODE_INFINITY;
			break;
		case MACRO:
			focusModeStr = Camera.Parameters.FOCUS_MODE_MACRO;
			break;
		default:
			// Every mode not in the cases, IGNORE included, ends here and throws.
			throw new RuntimeException("Should not happen");			
		}
		
		return focusModeStr;
	}

	/**
	 * Cancels any running autofocus, then applies the mode with the central metering area. A
	 * cancelled autofocus never completes, so the next one may start at once.
	 */
	public void setFocusMode(FocusSettings.FocusMode mode) {
		if (camera != null) {
			try {
				camera.cancelAutoFocus();
			} catch (Exception e) {
				Log.e("BelritraSDK", "cancelAutoFocus failed");
			}
			autoFocusReady = true;
			Camera.Parameters parameters;
			try {
				parameters = camera.getParameters();
			} catch (Exception e) {
				Log.e("BelritraSDK", "setupAutoFocusGeneral: get parameters failed");
				return;
			}
			parameters.setFocusMode(toFocusModeString(mode));
        	// The central area replaces any touch area left by setupAutoFocusOnArea, since
        	// setupMeteringAreas also clears focus areas.
        	setupMeteringAreas(parameters);
			try {
				camera.setParameters(parameters);
			} catch (Exception e) {
				Log.e("BelritraSDK", "setupAutoFocusGeneral: set parameters failed");
			}
		}
		
	}
	
	/**
	 * Static, so it keeps no controller reference; each message carries its controller in obj.
	 */
	private static class CameraHandler extends Handler {
		public static final int MSG_AUTOFOCUS_COMPLETED = 0;
		public static final int MSG_DISPATCH_PENDING_CALLBACK = 1;		
		@Override
		public void handleMessage(Message message) {
			Camera1Controller controller = (Camera1Controller) message.obj;			
			switch (message.what) {
			case MSG_AUTOFOCUS_COMPLETED:
				// Runs on the handler's thread and lets the next triggerAutoFocus start a new run.
				controller.autoFocusReady = true;
				break;
			case MSG_DISPATCH_PENDING_CALLBACK:
				if (controller.focusSettings != null) {
					// Pending settings are applied once, then cleared.
					controller.setFocusSettings(controller.focusSettings);
					controller.focusSettings = null;
				}
				break;
			}
		}
	}

	/**
	 * A region uses area focus, otherwise the general mode. INFINITY starts the one-second timer
	 * the preview callback turns into FOCUS_DISTANCE_APPLIED.
	 */
	@Override
	public void applyFocusSettings(FocusSettings settings) {
		// Example: settings with a region and MACRO go to area focus with that region, and no
		// central metering area is set.
		if (settings.hasRegion()) {
			setupAutoFocusOnArea(settings.focusMode, settings.region);
		} else {
			setFocusMode(settings.focusMode);
		}
		if (settings.focusing) {
			// A single autofocus runs only when focusing is requested and either there is no
			// preview or the focus is locked.
			if (!previewing || settings.locked) {
				triggerAutoFocus();
			}
		}	
		// Any earlier infinity timer is dropped, so only an INFINITY request starts it again.
		infinityFocusStart = -1;
		if (settings.focusMode == FocusSettings.FocusMode.INFINITY) {
			infinityFocusStart = System.currentTimeMillis();
			focusState = FrameInfo.FocusState.ACTIVE_SCAN;
		}
	}
	
	@Override
	public void setState(int newState) {
		// If reading or writing parameters throws, the state falls back to 1 (off).
		if (state.getValue().intValue() != newState) {
			// The new value is stored first because configureFlash reads it to choose the flash
			// mode.
			state.setValue(Integer.valueOf(newState));
			try {
				Camera.Parameters params = camera.getParameters();
				configureFlash(params);
				camera.setParameters(params);
			} catch (Exception e) {
				state.setValue(Integer.valueOf(1));
			}
		}
	}

	@Override
	public void setZoomLevel(int newZoom) {
		// Clearing zoomLevel makes configureZoom use this index on the next start.
		zoomIndex = newZoom;
		zoomLevel = 0;
		setZoomIndex(newZoom);
	}	
	
	
	// torch state: 0 = not available, 1 = off, 2 = on
	private void configureFlash(Camera.Parameters params) {
		// The torch counts as supported when the config returns a flash mode other than off. State
		// 2 keeps the torch on, any other value becomes 1, and no support gives 0.
		flashMode = cameraConfig.getFlashMode(params);
		if (isTorchSupported()) {
			if (state.getValue().intValue() == 2) {
				state.setValue(Integer.valueOf(2));
				params.setFlashMode(flashMode);
			} else {
				state.setValue(Integer.valueOf(1));
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			// Example: state 2 with a supported torch puts flashMode on params and stays 2; state
			// 0 with a torch now supported becomes 1 with the flash off.
			camera.setParameters(params);				
		} else {
			state.setValue(Integer.valueOf(0));
		}		
	}

	/**
	 * The callback is removed before stopping so no frame arrives afterwards; detachPreview also
	 * drops the preview.
	 */
	protected void stopPreview(boolean detachPreview) {
		if (camera != null) {
			camera.setPreviewCallbackWithBuffer(null);
			try {                        
				camera.cancelAutoFocus();
			} catch (Exception e) {
				Log.e("BelritraSDK", "cancelAutoFocus failed");
			}
			camera.stopPreview();
			if (detachPreview) {
				preview = null;
			}
		}
	}

	/**
	 * The preview transform is reset to identity each time; the texture preview may add mirroring
	 * to it.
	 */
	@Override
	public void updateDisplayOrientation(Context context) {
		if (camera != null) {
			try {
				int orientation = getPreviewOrientation(context);
				camera.setDisplayOrientation(orientation);
			} catch (RuntimeException e) {
				// A failure is only logged as a warning, and the surface transform below is still
				// reset.
				Log.w("BelritraSDK", "Failed to set display orientation");
			}							
		}
		if (preview != null) {
			preview.setTransform(new Matrix());
		}
	}

	/**
	 * Resetting cameraId makes orientation and facing queries fall back to their defaults.
	 */
	@Override
	public void releaseResources() {
		if (camera != null) {
			camera.setPreviewCallbackWithBuffer(null);
			// The callback is cleared before release so that no frame arrives for a released
			// camera.
			camera.release();
			camera = null;
			cameraId = -1;
			// Code 1 marks the close, as code 0 marks a preview start.
			notifyListeners(1, "");
		}		
	}

	/**
	 * Returns 90 without a valid camera; a configured front or back override other than -1 wins
	 * over the sensor value.
	 */
	@Override
	public int getSensorOrientation() {
		int orientation = 90;
		if (cameraId >= 0 && cameraId < Camera.getNumberOfCameras()) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			boolean isFrontFacing = isFrontFacing();
			// Example: a back camera with backOrientation -1 reports its sensor value, such as 90,
			// while backOrientation 270 makes it report 270.
			orientation = isFrontFacing && frontOrientation != -1 ? frontOrientation : 
				(!isFrontFacing && backOrientation != -1 ? backOrientation : info.orientation);
		}
		return orientation;
	}
	
	@Override
	public int getFocusModeFlags() {
		return focusMode;
	}
	
	@Override
	public void autoFocus() {
		triggerAutoFocus();
	}

	/**
	 * Stopping stops the preview and keeps the camera; running needs nothing more, since opening
	 * starts the preview.
	 */
	@Override
	public void setRunning(boolean running) {
		if (!running) {
			// Passing false keeps the preview attached, unlike stopPreview(true).
			stopPreview(false);
		}
	}

	@Override
	public boolean isFocusLocked() {
		// Comes from the config, not from the camera's current focus state.
		return cameraConfig.isFocusLocked();
	}

	@Override
	public boolean isFrontFacing() {
		// The range check keeps getCameraInfo from being called with -1 after release or with an
		// id past the camera count.
		if (cameraId >= 0 && cameraId < Camera.getNumberOfCameras()) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		}

		return false; 
	}
	
}
