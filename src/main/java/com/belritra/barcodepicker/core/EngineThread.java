package com.belritra.barcodepicker.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.belritra.barcodepicker.ListenerList;
import com.belritra.barcodepicker.OnScanListener;
import com.belritra.barcodepicker.PropertyListener;
import com.belritra.barcodepicker.ScanLayout;
import com.belritra.barcodepicker.settings.ScanSettings;
import com.belritra.barcodepicker.location.LocationHelper;
import com.belritra.barcodepicker.preview.PreviewController;
import com.belritra.barcodepicker.settings.Evaluator;
import com.belritra.camera.CameraController;
import com.belritra.camera.CameraListener;
import com.belritra.camera.CameraPreview;
import com.belritra.camera.FocusSettings;
import com.belritra.camera.FrameListener;
import com.belritra.camera.profile.CameraConfig;
import com.belritra.camera.frame.FrameSource;
import com.belritra.camera.frame.FrameInfo;
import com.belritra.display.DisplayUtils;
import com.belritra.recognition.Native;
import com.belritra.recognition.RecognitionContext;
import com.belritra.recognition.RecognitionException;
import com.belritra.recognition.RecognitionSettings;
import com.belritra.recognition.Recognizer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

/**
 * Owns the camera, recognition context and scan state on one looper thread. Public post, add and
 * remove methods only enqueue messages, so every state change runs in order on this thread; the
 * getters read fields directly from the caller's thread.
 */
public class EngineThread extends HandlerThread {

  public static enum LocationMode {
    IF_AVAILABLE,
    NO
  };

  // Executes all requests on the engine thread
  private final class MessageHandler extends Handler {

    public MessageHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(final Message msg) {
      // Messages are processed strictly in send order, except focus requests, which jump to the
      // front of the queue. Codes 3, 27, 32 and 46 are also sent from inside this class.
      switch (msg.what) {
      case 0:
        initialize((SessionParams) msg.obj);
        break;
      case 1:
        setPreview((CameraPreview) msg.obj);
        break;
      case 2:
        updateCameraOrientation((Context) msg.obj);
        break;
      case 3:
        // A frame whose message was cancelled after it left the queue is already released.
        synchronized (queuedFrames) {
          if (!queuedFrames.remove(msg.obj)) {
            break;
          }
        }
        processQueuedFrame((ResultHolder.ResultPair) msg.obj);
        break;
      case 4:
        handleCommand(msg.arg1, (Runnable)msg.obj);
        break;
      case 16:
        setCameraFacing((Integer)msg.obj);
        break;
      case 22:
        focusAt((PointF)msg.obj);
        break;
      case 23:
        switchTorch((Boolean) msg.obj);
        break;
      case 24:
        setZoomLevel((Float) msg.obj);
        break;
      case 25:
        setTorchState((Integer)msg.obj);
        break;
      case 27:
        camera.resume();
        break;
      case 28:
        restartRecognition();
        break;
      case 30:
        pickerListeners.add((OnScanListener)msg.obj);
        break;
      case 32:
        checkOrientationChange();
        break;
      case 34:
        camera.addListener((CameraListener)msg.obj);
        break;
      case 35:
        setListener((ScannerControl)msg.obj);
        break;
      case 36:
        setSettings((ScanSettings)msg.obj);
        break;
      case 38:
        pickerListeners.remove((OnScanListener)msg.obj);
        break;
      case 41:
        preFrameHandlers.add((ScanResultListener)msg.obj);
        break;
      case 42:
        preFrameHandlers.remove((ScanResultListener)msg.obj);
        break;
      case 43:
        postFrameHandlers.add((ScanResultListener)msg.obj);
        break;
      case 44:
        postFrameHandlers.remove((ScanResultListener)msg.obj);
        break;
      case 46:
        // Message 46 completes the handshake started by runOnEngineThread. While the preview
        // controller still holds a locked frame, the message is re-posted every 50 ms until that
        // frame is unlocked.
        if (busy) {
          // come back later
          handler.sendMessageDelayed(handler.obtainMessage(46, msg.obj), 50);
        } else {
          // Stops scanning and pauses the camera before releasing the waiting caller, so the
          // caller's runnable runs against a stopped engine.
          handleCommand(3, null);
          CyclicBarrier barrier = (CyclicBarrier)msg.obj;
          try {
            // Second party of the two-party barrier; this releases the thread blocked in
            // runOnEngineThread.
            barrier.await();
          }
          catch (Exception e) {
            // can only be broken or interrupted
          }
        }
        break;
      case 47:
        // Finishes a queued frame with no buffer and no error, so the listener receives it through
        // onScan.
        finishFrame((ResultHolder.ResultPair)msg.obj, null, null);
        break;
      case 48:
        setFrameProcessingMode(msg.arg1);
        break;
      case 49:
        propertyListeners.add((PropertyListener)msg.obj);
        break;
      case 50:
        propertyListeners.remove((PropertyListener)msg.obj);
        break;
      case 51:
        deferredRunnables.add((Runnable)msg.obj);
        break;
      case 52:
        resultFilters.remove((Evaluator)msg.obj);
        break;
      case 53:
        resultFilters.add((Evaluator)msg.obj);
        break;
      default:
        break;
      }
    }
  }

  private final class CameraStateHandler implements CameraListener {
    @Override
    public void onCameraOpened(CameraController controller, CameraController.Facing cameraFacing,
        int previewWidth, int previewHeight) {

      scanState.setFrameSize(previewWidth, previewHeight);

      Context context = contextRef.get();
      if (context != null) {
        updateCameraOrientation(context);
      }

      if (cameraFacing == CameraController.Facing.FRONT) {
        Native.sc_recognition_context_report_camera_facing_direction(recognitionContext.getHandle(), 
            Native.SC_CAMERA_FACING_DIRECTION_FRONT_get());
      } else {
        Native.sc_recognition_context_report_camera_facing_direction(recognitionContext.getHandle(), 
            Native.SC_CAMERA_FACING_DIRECTION_BACK_get());
      }


      FocusOptions opts = new FocusOptions();

      opts.setFocusAtPoint(true);
      
      // A negative property value defers to the camera configuration; 1 forces an initial focus
      // and any other non-negative value disables it.
      int initialFocusOverride = settings.getProperty("initial_focus_required");
      if (initialFocusOverride >= 0) {
        opts.setRequiresInitialManualFocus(initialFocusOverride == 1);
      } else {
        opts.setRequiresInitialManualFocus(cameraConfig.isInitialFocusRequired());
      }
      

      int focusModes = camera.getFocusModeFlags();
      RecognitionSettings recSettings = settings.getRecognitionSettings();

      // The focus mode is picked by bit test against the supported modes, preferring auto, then
      // manual, then fixed when neither bit is set.
      if ((Native.SC_CAMERA_FOCUS_MODE_AUTO_get() & focusModes) != 0) {
        recSettings.setFocusMode(Native.SC_CAMERA_FOCUS_MODE_AUTO_get());
      } else if ((Native.SC_CAMERA_FOCUS_MODE_MANUAL_get() & focusModes) != 0) {
        recSettings.setFocusMode(Native.SC_CAMERA_FOCUS_MODE_MANUAL_get());
      } else {
        recSettings.setFocusMode(Native.SC_CAMERA_FOCUS_MODE_FIXED_get());
      }
      // Marks the recognition settings for reapplying, so the chosen focus mode reaches the
      // recognizer with the next queued frame.
      settingsDirty = true;
      opts.setSupportedFocusModes(focusModes);
      
      // The property is in milliseconds and the options take seconds, e.g. 500 becomes 0.5; zero
      // or negative falls back to one second.
      if (settings.getProperty("focus_trigger_interval") > 0) {
        opts.setAutoFocusTriggerInterval(settings.getProperty("focus_trigger_interval") * 0.001f);
      } else {
        opts.setAutoFocusTriggerInterval(1.0f);
      }

      // Only a value of exactly 0 selects the passive machine.
      if (settings.getProperty("focusStateMachineEnabled") == 0) {
        focusStateMachine = new PassiveFocusStateMachine(opts);
      } else {
        focusStateMachine = new FocusStateMachine(opts);
      }
      // A new focus state machine is built on every camera open, so the stored working range is
      // reapplied to it here.
      setWorkingRange(workingRange);
      FocusSettings focusSettings = focusStateMachine.updateFocus(
          camera.isMacroSupported() && !cameraConfig.isFocusLocked());
      camera.setFocusSettings(focusSettings);

    }

    @Override
    public void onCameraError(String error) {
      // The error text is dropped; only the failure callback is raised.
      if (listener != null) {
        listener.onCameraFailure();
      }
    }

    @Override
    public void onCameraClosed(CameraController controller) {
    }
  }

  private final class FrameForwarder implements FrameListener {
    @Override
    public void onFrame(FrameSource frame, FrameInfo metadata) {
      // Frames arriving while not scanning are released at once instead of being queued. Scanning
      // frames are queued as message 3 with their own FrameInfo.
      if (!scanning) {
        frame.release();
      } else {
        ResultHolder.ResultPair pair = new ResultHolder.ResultPair();
        pair.frame = frame;
        pair.frameInfo = new FrameInfo(metadata);
        synchronized (queuedFrames) {
          queuedFrames.add(pair);
          handler.sendMessage(handler.obtainMessage(3, pair));
        }
      }
    }
  }

  private EngineThread() {
    super("engine thread");
    // The thread must be started before getLooper, which returns null for a thread that is not
    // alive.
    start();
    handler = new MessageHandler(getLooper());
    // -1 matches no real display rotation, so the first orientation check always updates.
    this.lastDisplayRotation = -1;
    this.listener = null;
    this.locationMode = LocationMode.IF_AVAILABLE;
  }

  /**
   * Switches between the two possible camera facings. The call has no effect if the requested
   * facing is not supported
   * 
   * @param facing	The facing, 1 for the front camera, any other value for the back camera
   * @return	true iff the given facing is supported
   */
  public boolean postCameraFacing(int facing) {
    boolean supports = this.cameraConfig.isCameraAvailable(facing);
    if (supports) {
      // Queued frames are dropped before the facing message, and the refresh queued after it
      // applies the camera changes once the facing is set.
      cancelFrameMessages();
      handler.sendMessage(handler.obtainMessage(16, facing));
      requestRefresh();
    }
    return supports;
  }

  /**
   * Sets the new camera facing, 1 for the front camera, any other value for the back camera.
   * The facing is set immediately.
   * 
   * @param facing	The facing
   */
  private void setCameraFacing(int facing) {
    CameraController.Facing wantedFacing = CameraController.Facing.BACK;
    if (facing == 1) {
      wantedFacing = CameraController.Facing.FRONT;
    }

    // Reopening and the property notification happen only on an actual change. If the context has
    // been collected the facing is stored but the camera is not reopened. The notified value is
    // the raw argument, not the mapped facing.
    if (wantedFacing != camera.getFacing()) {
      camera.setFacing(wantedFacing);
      Context context = this.contextRef.get();
      if (context != null) {
        camera.start(context);
      }
      dispatchPropertyChange(1, facing);
    }
  }

  /**
   * Updates the recognition and device orientation from the current display rotation.
   * 
   * @param context
   */
  private void updateCameraOrientation(Context context) {
    // With a fixed orientation the display is ignored and portrait is always reported.
    if (fixedOrientation) {
      setRecognitionOrientation(Recognizer.ORIENTATION_PORTRAIT);
      reportDeviceOrientation(Native.SC_DEVICE_ORIENTATION_PORTRAIT_get());
      updatePreviewTransform(settings);
    } else {
      camera.updateDisplayOrientation(context);
      
      boolean reverseBlurry = settings.getProperty("reverseBlurryEnabled") > 0;
      
      // While the camera is closed the recognition orientation and rotation keep their previous
      // values; only the preview transform is refreshed.
      if (camera.isOpen()) {
        int orientation = camera.getPreviewOrientation(context);
        this.rotation = orientation;
        // A layout asking for image rotation adds 90 degrees, e.g. 270 becomes 0, and forces the
        // axis-only orientation code. The stored rotation and the reported device orientation keep
        // the unrotated value.
        if (shouldRotateImage()) {
          orientation = (orientation + 90) % 360;
          
          reverseBlurry = true;
        }
        
        setRecognitionOrientation(toOrientationCode(orientation, reverseBlurry));
        reportDeviceOrientation(toDeviceOrientation(rotation));
        scanState.setOrientation(rotation);
      }
      updatePreviewTransform(settings);
    }
  }

  /**
   * Returns the shared engine thread, creating it if there is none.
   */
  public static EngineThread getInstance() {

    // Only a weak reference is kept, so once no caller holds the thread it can be collected, and
    // the next call starts a new one with fresh state.
    EngineThread thread = null;
    if (EngineThread.instance != null) {
      thread = EngineThread.instance.get();
    }

    if (thread == null) {
      thread = new EngineThread();
      EngineThread.instance = new WeakReference<EngineThread>(thread);
    }
    return thread;
  }

  /**
   * Updates the camera preview
   */
  private void setPreview(CameraPreview preview) {
    this.preview = preview;
    if (this.preview != null) {
      // A false result from attachPreview is treated as a camera failure: scanning stops and the
      // listener is told.
      boolean attached = camera.attachPreview(this.preview);
      if (!attached) {
        stopScanning();
        if (listener != null) {
          listener.onCameraFailure();
        }
      }
    } else {
      stopScanning();
    }
  }

  /**
   * Opens the camera in a given configuration
   * 
   * @param params Initialization parameters
   */
  private void initialize(SessionParams params) {

    // Initialization clears the picker listeners and the scanner listener, so a postListener or
    // addPickerListener sent before postInitialize is lost; they have to be sent afterwards.
    this.contextRef = params.contextRef;
    this.preview = null;

    this.pickerListeners.clear();

    this.lastDisplayRotation = -1;
    this.listener = null;

    // The camera is rebuilt on every initialization and starts in state 1, the torch-off state
    // used by switchTorch.
    camera = CameraController.createCameraController(contextRef.get(), params.settings);
    camera.addListener(cameraListener);
    camera.initialize(params.cameraConfig, frameListener);
    camera.setState(1);
    CameraController.Facing wantedFacing = (params.settings.getCameraFacingPreference() == 1) ? 
        CameraController.Facing.FRONT : CameraController.Facing.BACK;
    camera.setFacing(wantedFacing);

    this.cameraConfig = params.cameraConfig;
    this.fixedOrientation = params.fixedOrientation;

    // The recognition context, recognizer and scan state are created once per thread and survive
    // later initializations; the default settings here are replaced by setSettings at the end.
    if (this.recognitionContext == null) {
      RecognitionContext.setPlatform(PlatformConstants.PLATFORM_NAME);
      this.recognitionContext = RecognitionContext.create(params.contextRef.get(), params.deviceModel, params.cacheDir);
      this.settings = ScanSettings.create();
      this.recognizer = Recognizer.create(recognitionContext, settings.getRecognitionSettings());
      this.scanState = new ScanState(recognizer.getScanSession(), new CodeTracker(recognitionContext));
    }

    // Created only once; a failing initialize is logged and the controller is still kept.
    if (previewController == null) {
      this.previewController = new PreviewController(this.contextRef, params, this.recognizer, scanState, new ResultHolder.Tag() { });
      try {
        this.previewController.initialize();
      } catch (Exception e)
      {
        e.printStackTrace();
      }
      // The processing mode resets to full recognition only on this first creation.
      this.frameProcessingMode = 2;
    }
        
    // Must run last: applying settings uses the camera, the preview controller and the scan state
    // set up above.
    setSettings(params.settings);
  }


  private int rotation;
  private void setZoomLevel(float zoom) {
    
    if (camera != null) {
      camera.setZoomRatio(zoom);
      // Property 3 carries the ratio times 1000, rounded, e.g. 1.5 becomes 1500. Nothing is
      // applied or notified when no camera exists.
      dispatchPropertyChange(3, Math.round(zoom * 1000f));
    }
  }

  /**
   * Notifies the property listeners about a changed camera property.
   * 
   * @param property	0 torch state, 1 facing, 2 frame processing mode, 3 zoom (times 1000)
   * @param value	The new value
   */
  private void dispatchPropertyChange(int property, int value) {
    for (PropertyListener propertyListener : propertyListeners.getAll()) {
      propertyListener.onPropertyChanged(property, value);
    }
  }


  private void switchTorch(boolean on) {
    // When the camera is closed only the requested state is stored, without a property
    // notification.
    if (!camera.isOpen()) {
      // camera not open yet, only remember the requested state
      camera.setState(on ? 2 : 1);
    }
    // only act if the requested state differs from the current one
    else if ((!on || camera.getState() == 1)
        && ( on || camera.getState() == 2)) {
      // Turning on acts only from state 1 and off only from state 2.
      if (on) {
        camera.setState(2);
      } else {
        camera.setState(1);
      }

      if (camera.isStarted()) {
        // A started camera is reopened to apply the new state; frames already queued from the old
        // session are dropped first.
        cancelFrameMessages();
        Context context = this.contextRef.get();
        if (context != null) {
          camera.start(context);
        }
      }

      // Property 0 is 1 for the torch turned on and 0 for off.
      dispatchPropertyChange(0, !on ? 0 : 1);

      if (camera.isStarted()) {
        camera.resume();
      }
    }
  }

  private CameraStateHandler cameraListener = new CameraStateHandler();

  private void processFrame(FrameSource frame, FrameInfo frameInfo) {

    // When no frame handlers are registered, the in-handler flag is never set.
    if (!postFrameHandlers.isEmpty() || !preFrameHandlers.isEmpty()) {
      scanState.setInFrameHandler(true);
      notifyFrameHandlers(frame, frameInfo, preFrameHandlers);
      notifyFrameHandlers(frame, frameInfo, postFrameHandlers);
      scanState.setInFrameHandler(false);
    }
  }

  /**
   * A pending stop or pause processed after a handler skips the rest of this list only;
   * processFrame still calls the post-frame list afterwards.
   */
  private void notifyFrameHandlers(FrameSource frame, FrameInfo frameInfo,
      ListenerList<ScanResultListener> handlers) {
    Iterator<ScanResultListener> iter = handlers.getAll().iterator();
    while (iter.hasNext()) {
      iter.next().onResult(frame, frameInfo, scanState);
      if (checkPendingState()) {
        break;
      }
    }

  }

  private void updateLocation(Location location) {
    // Coordinates are narrowed to float. Nothing is set with mode NO or when no location is known.
    if (locationMode == LocationMode.IF_AVAILABLE && location != null) {
      recognitionContext.setGeoLocation((float) location.getLatitude(),
          (float) location.getLongitude());
    }
  }

  private void setDeviceName(String deviceName) {
    if (deviceName != null) {
      Native.sc_recognition_context_set_device_name(recognitionContext.getHandle(), deviceName);
    }
  }

  /**
   * Updates the scan settings for the engine
   * 
   * @param settings	The scan settings
   */
  private void setSettings(ScanSettings settings) {
    // Assigned before applying because the helpers below read this.settings rather than the
    // argument.
    this.settings = settings;
    applySettings(settings);
    Context context = contextRef.get();
    if (context != null) {
      updateCameraOrientation(context);
    }
  }

  private void applySettings(ScanSettings newSettings) {

    setCameraFacing(newSettings.getCameraFacingPreference());
    setZoomLevel(newSettings.getRelativeZoom());
    setHotSpot(newSettings.getHotSpot());
    setWorkingRange(newSettings.getWorkingRange());
    // High density selects resolution 1; an overrideResolution entry is applied later in
    // applyOverrides and wins.
    setOverrideResolution(newSettings.isHighDensityEnabled() ? 1 : 0);

    updatePreviewTransform(this.settings);
    if (newSettings.getDeviceName() != null) {
      this.setDeviceName(newSettings.getDeviceName());
    }
    
    previewController.setOptions(newSettings.getPreviewOptions());

    setFrameProcessingMode(newSettings.getFrameProcessingMode());
    applyOverrides(newSettings);

    
    // The recognizer receives the changed recognition settings with the next queued frame, not
    // immediately.
    settingsDirty = true;
    camera.setSensorOrientationOverrides(newSettings.getProperty("sensor_orientation_override_back"), 
        newSettings.getProperty("sensor_orientation_override_front"));
    camera.setAutoFocusDisabled(newSettings.getProperty("disable_auto_focus") > 0);
    this.scanState.setDecodingEnabled(newSettings.isDecodingEnabled());
    

  }

  /**
   * Maps the scan area to camera coordinates and passes it on to the recognition and focus.
   * 
   * @param scanSettings	The scan settings
   */
  private void updatePreviewTransform(ScanSettings scanSettings) {
    Context context = contextRef.get();
    // Uses 90 degrees when the orientation is fixed or the context has been collected. Coordinates
    // are normalized, so rotation pivots on the center 0.5, 0.5; e.g. a rotation of 90 rotates by
    // -90 degrees.
    int displayRotation = context != null && !fixedOrientation ? camera.getPreviewOrientation(context) : 90;
    Matrix matrix = new Matrix();
    matrix.postRotate(-displayRotation, 0.5f, 0.5f);
    // Front camera images are mirrored horizontally after the rotation.
    if (camera.getFacing() == CameraController.Facing.FRONT) {
      matrix.postScale(-1.0f, 1.0f, 0.5f, 0.5f);
    }
    applyScanLayout(ScanAreaHelper.computeRestrictedArea(context, matrix, scanSettings),
        scanSettings.getRecognitionSettings());
    PointF hotSpot = scanSettings.getHotSpot();
    float[] spot = {hotSpot.x, hotSpot.y};
    matrix.mapPoints(spot);
    if (previewController != null) {
      previewController.setTransform(matrix);
    }
    if (focusStateMachine != null) {
      focusStateMachine.setFocusPoint(spot[0], spot[1]);
    }
  }

  private void applyScanLayout(ScanLayout layout, RecognitionSettings recognitionSettings) {
    recognitionSettings.setAreaCenterX(layout.scanArea.centerX());
    recognitionSettings.setAreaCenterY(layout.scanArea.centerY());
    recognitionSettings.setAreaWidth(layout.scanArea.width());
    recognitionSettings.setAreaHeight(layout.scanArea.height());
    recognitionSettings.setAreaMode(layout.areaMode);
  }

  /**
   * Sets the current frame processing mode
   * @param newMode 1: preview only, 2: full recognition, 3: alternate between both
   */
  private void setFrameProcessingMode(int newMode) {
    // Changing the mode drops pending stop and pause requests; setting the current mode again does
    // nothing.
    if (this.frameProcessingMode != newMode) {
      this.frameProcessingMode = newMode;
      scanState.resetFlags();
      dispatchPropertyChange(2, newMode);
    }
  }

  /**
   * Applies the overrides from the scan settings
   * 
   * @param settings	The scan settings
   */
  private void applyOverrides(ScanSettings settings) {
    // Values are cast directly, so an entry of another type throws ClassCastException. Unknown
    // keys are ignored, and the flags set here keep their last value when a later settings object
    // lacks the key.
    Map<String, Object> data = settings.getOverrides();

    Float exposureBias = null;
    for (Map.Entry<String, Object> entry : data.entrySet()) {
      if (entry.getKey().equals("exposureTargetBias")) {
        exposureBias = (Float)entry.getValue();
      } else if (entry.getKey().equals("sendFramesToEngineAndLocation")) {
        sendFramesToEngine = (Boolean)entry.getValue();
      } else if (entry.getKey().equals("location_highlighting_only")) {
        this.codeReportingEnabled = !(Boolean)entry.getValue();
      } else if (entry.getKey().equals("overrideResolution")) {
        setOverrideResolution((Integer) entry.getValue());
      }
    }

    // Without an exposure entry, null is passed to the camera.
    camera.setExposureBias(exposureBias);
  }


  private void setOverrideResolution(int resolution) {
    Context context = this.contextRef.get();
    // No-op once the context is collected. Queued frames are dropped because they carry the old
    // resolution.
    if (context != null) {
      camera.setResolutionMode(resolution);
      cancelFrameMessages();
      camera.resume();
    }
  }

  /**
   * Signals to the engine that it should open the camera and start scanning.
   * 
   * @param waitForFrame	If false, scanning starts right away, otherwise the scanning flag is left unchanged
   * @param callback	Optional callback, run on the engine thread with the next frame
   */
  public void postStartScanning(boolean waitForFrame, Runnable callback) {
    // Queued frames are dropped before the start command; its callback runs before the next frame
    // is processed, and the refresh applies camera changes after the command.
    cancelFrameMessages();

    if (!waitForFrame) {
      handler.sendMessage(handler.obtainMessage(4, 1, 0, callback));
    } else {
      handler.sendMessage(handler.obtainMessage(4, 2, 0, callback));
    }
    requestRefresh();
  }

  /**
   * Opens the camera and, unless waiting for a frame, starts scanning right away.
   */
  private void startCamera(boolean waitForFrame) {
    scanState.reset();
    this.openCameraWithRetry();
    if (!waitForFrame) {
      this.scanning = true;
    }
  }

  /**
   * Handles the core commands the engine thread can receive from the user.
   * 
   * @param request	0 stop scanning, 1 open the camera and scan, 2 open the camera without scanning,
   *                3 stop scanning and pause the camera, 4 resume scanning
   * @param runnable	Optional callback to be notified
   */
  private void handleCommand(int request, Runnable runnable) {
    // The listener sees every request code, including unknown ones, before it is acted on.
    if (this.listener != null) {
      this.listener.onStateChange(request);
    }
    switch (request) {
    case 0:
      this.scanning = false;
      // Stopping only clears the flag; the camera stays open and the callback runs immediately.
      if (runnable != null) {
        runnable.run();
      }
      break;
    case 1:
      // The callback, which may be null, runs with the next queued frame; a null entry is skipped
      // there.
      pendingRunnables.add(runnable);
      recognitionContext.beginScanningPhase();
      startCamera(false);
      break;
    case 2:
      pendingRunnables.add(runnable);
      recognitionContext.beginScanningPhase();
      startCamera(true);
      break;
    case 3:
      // Request 3 ignores the runnable.
      this.stopScanning();
      pauseCamera();
      break;
    case 4:
      this.scanning = true;
      this.recognitionContext.beginScanningPhase();
      // With picker listeners present, the codes in view are queued for the overlay again;
      // otherwise pending requests are cleared.
      if (!pickerListeners.isEmpty()) {
        this.scanState.markPendingCodes();
      } else {
        this.scanState.resetFlags();
      }
      if (runnable != null) {
        runnable.run();
      }
      break;
      default:
        break;
    }
  }

  /**
   * Opens the camera for use, retrying once after a short delay.
   */
  private void openCameraWithRetry() {

    // A first failure blocks the engine thread for 500 ms before the single retry; only a second
    // failure reaches onCameraFailure. If the context has been collected, nothing is opened and no
    // failure is reported.
    try {
      Context context = this.contextRef.get();
      if (context != null) {
        this.camera.open(context);
        if (!fixedOrientation) {
          // Starts the 60 ms orientation polling loop.
          checkOrientationChange();
        }
      }
    } catch (Exception ex) {
      try {
        // wait a little bit then try again
        Thread.sleep(500);
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }

      try {
        Context context = this.contextRef.get();
        if (context != null) {
          this.camera.open(context);
          if (!fixedOrientation) {
            checkOrientationChange();
          }
        }
      } catch (Exception e2) {
        // camera still unavailable after retrying
        e2.printStackTrace();
        if (this.listener != null) {
          listener.onCameraFailure();
        }
      }
    }
  }

  /**
   * Checks whether the orientation changed and updates the camera, if it did.
   */
  private void checkOrientationChange() {
    // Reschedules itself every 60 ms while the context is alive; stopScanning removes the pending
    // poll. The listener is told only when the display rotation differs from the last one seen.
    Context context = this.contextRef.get();
    if (context != null) {
      int newRotation = DisplayUtils.getDisplayRotation(context);
      if (newRotation != this.lastDisplayRotation) {
        this.updateCameraOrientation(context);
        this.lastDisplayRotation = newRotation;
        if (this.listener != null) {
          this.listener.onOrientationChanged();
        }
      }
      handler.sendEmptyMessageDelayed(32, 60);
    }
  }

  /**
   * Stops scanning and the periodic orientation checks.
   */
  private void stopScanning() {
    // Also ends the scanning phase and the orientation polling started by opening the camera.
    this.scanning = false;
    camera.releaseResources();
    recognitionContext.endScanningPhase();
    handler.removeMessages(32);
  }

  private void pauseCamera() {
    camera.setRunning(false);
  }

  /* Sets the torch state */
  private void setTorchState(int state) {
    camera.setState(state);
  }

  /**
   * Retrieves the current torch state
   * 
   * @return The torch state (0 no torch, 1 off, 2 on), 0 if there is no camera
   */
  public int getTorchState() {
    // Read from the calling thread, not through the queue.
    return camera == null ? 0 : camera.getState();
  }

  public float getZoom() {
    return camera == null? 0 : camera.getZoomRatio();
  }

  /**
   * Sets the orientation of the image sent to the engine. 
   *  
   * @param orientation
   */
  private void setRecognitionOrientation(int orientation) {
    settings.getRecognitionSettings().setCodeOrientation(orientation);
    this.settingsDirty = true;
  }

  /**
   * Returns true iff the active scan layout asks for the image to be rotated by 90 degrees
   */
  private boolean shouldRotateImage() {
    if (settings.getPortraitLayout() != null || settings.getLandscapeLayout() != null) {
      ScanLayout layout = null;
      if (DisplayUtils.isPortrait(contextRef.get())) {
        layout = settings.getPortraitLayout();
      } else {
        layout = settings.getLandscapeLayout();
      }

      return layout != null && layout.imageRotation == 1;
    }

    return false;
  }

  /**
   * Returns the orientation code for integration with the engine
   * @param rotation The rotation in degrees, a non-negative multiple of 90
   * @param required Whether only the axis of the orientation is reported
   */
  private int toOrientationCode(int rotation, boolean required) {
    // Multiples of 90 at or above 360 pass this check but map to ORIENTATION_UNKNOWN below.
    if (rotation < 0 || rotation % 90 != 0) {
      throw new IllegalArgumentException("rotation must be a multiple of 90 and larger or equal to zero");
    }

    // Axis only: 0 and 180 map to landscape, 90 and 270 to portrait, independent of facing.
    if (required) {
      if (rotation == 0 || rotation == 180) {
        return Recognizer.ORIENTATION_LANDSCAPE_BOTH;
      } else {
        return Recognizer.ORIENTATION_PORTRAIT_BOTH;
      }
    } else {
      
      // The front camera swaps portrait and upside down for 90 and 270, e.g. 90 on the front
      // camera gives upside down.
      boolean front = camera.getFacing() == CameraController.Facing.FRONT;


      switch (rotation) {
      case 0:
        return Recognizer.ORIENTATION_LANDSCAPE_RIGHT;
      case 90:
        return front ? 
            Recognizer.ORIENTATION_PORTRAIT_UPSIDE_DOWN :
              Recognizer.ORIENTATION_PORTRAIT;
      case 180:
        return Recognizer.ORIENTATION_LANDSCAPE_LEFT;
      case 270:
        return front ? 
            Recognizer.ORIENTATION_PORTRAIT :
              Recognizer.ORIENTATION_PORTRAIT_UPSIDE_DOWN;
      }
    }

    return Recognizer.ORIENTATION_UNKNOWN;
  }

  /**
   * Returns the device orientation as required by the engine, based on the given rotation relative to the natural orientation.
   * The rotation is expected to be one of {0, 90, 180, 270} with respect to the natural orientation
   * @param rotation The aggregated rotation
   */
  private int toDeviceOrientation(int rotation) {
    // Same mapping as toOrientationCode, including the front camera swap; values outside 0, 90,
    // 180 and 270 give unknown.
    boolean front = camera.getFacing() == CameraController.Facing.FRONT;

    switch (rotation) {
    case 0:
      return Native.SC_DEVICE_ORIENTATION_LANDSCAPE_RIGHT_get();
    case 90:
      return front ? 
          Native.SC_DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN_get() :
            Native.SC_DEVICE_ORIENTATION_PORTRAIT_get();
    case 180:
      return Native.SC_DEVICE_ORIENTATION_LANDSCAPE_LEFT_get();
    case 270:
      return front ? 
          Native.SC_DEVICE_ORIENTATION_PORTRAIT_get() :
            Native.SC_DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN_get();
    }

    return Native.SC_DEVICE_ORIENTATION_UNKNOWN_get();
  }

  private void cancelFrameMessages() {
    // The frames of the dropped messages are released, so the camera can fill them again.
    synchronized (queuedFrames) {
      handler.removeMessages(3);
      for (ResultHolder.ResultPair pair : queuedFrames) {
        pair.frame.release();
      }
      queuedFrames.clear();
    }
  }


  private void reportDeviceOrientation(int orientation) {
    Native.sc_recognition_context_report_device_orientation(this.recognitionContext.getHandle(),
        orientation);
  }

  /**
   * Asks the camera to apply its pending changes on the engine thread
   */
  private void requestRefresh() {
    // Sent after the request it belongs to, so the changes are applied once that request is
    // handled.
    this.handler.sendEmptyMessage(27);
  }

  private void focusAt(PointF point) {
    if (focusStateMachine != null) {
      focusStateMachine.setManualFocusAtPoint(point.x, point.y);
    }
  }

  /**
   * Sets the working range used for focusing, 1 for standard and 2 for long range.
   */
  public void setWorkingRange(int workingRange) {
    this.workingRange = workingRange;
    if (focusStateMachine != null) {
      // Values other than 1 or 2 are stored but leave the focus range unchanged; without a focus
      // state machine the value is only stored until the camera opens.
      if (workingRange == 2) {
        focusStateMachine.setFocusRange(FocusOptions.LONG_RANGE_MIN, FocusOptions.RANGE_MAX);
      }
      if (workingRange == 1) {
        focusStateMachine.setFocusRange(FocusOptions.STANDARD_RANGE_MIN, FocusOptions.RANGE_MAX);
      }
    }
  }

  public void setHotSpot(PointF hotSpot) {
    // An equal hot spot leaves the settings and transform untouched.
    if (!hotSpot.equals(settings.getHotSpot())) {
      settings.setHotSpot(hotSpot.x, hotSpot.y);
      updatePreviewTransform(settings);
    }
  }

  private void processBarcodePickers() {

    // Disabled by the override location_highlighting_only set to true.
    if (!codeReportingEnabled) {
      return;
    }

    // Picker listeners run only when new codes exist; a stop or pause processed after one listener
    // skips the rest.
    if (!scanState.getNewCodes().isEmpty()) {
      scanState.setInPickerListeners(true);
      Iterator<OnScanListener> iter = pickerListeners.getAll().iterator();
      while (iter.hasNext()) {
        iter.next().didScan(scanState);

        if (checkPendingState()) {
          break;
        }
      }
      scanState.setInPickerListeners(false);
    }

  }

  /**
   * Checks pending state transitions.
   * Users can initiate state transitions while calling/in any frame or barcode listener.
   * 
   * @return true, iff a pending state was actually processed
   */
  private boolean checkPendingState() {
    // Stop wins over pause. Stop runs request 3, which also pauses the camera; pause runs request
    // 0, which only stops scanning and leaves the camera open.
    if (scanState.isFinished()) {
      scanState.resetFlags();
      handleCommand(3, null);
      return true;
    } else if (scanState.isPaused()) {
      handleCommand(0, null);
      scanState.clearPauseRequest();
      return true;
    }
    return false;
  }

  private boolean scanning;

  /**
   * Adds a handler notified after each processed frame, before the post-frame handlers.
   * @param listener
   */
  public void addPreFrameHandler(ScanResultListener listener) {
    handler.sendMessage(handler.obtainMessage(41, listener));
  }

  public void removePreFrameHandler(ScanResultListener listener) {
    handler.sendMessage(handler.obtainMessage(42, listener));
  }


  private ListenerList<OnScanListener> pickerListeners = new ListenerList<OnScanListener>();
  private ListenerList<ScanResultListener> preFrameHandlers = new ListenerList<ScanResultListener>();
  private ListenerList<ScanResultListener> postFrameHandlers = new ListenerList<ScanResultListener>();
  private ListenerList<PropertyListener> propertyListeners = new ListenerList<PropertyListener>();
  private ListenerList<Evaluator> resultFilters = new ListenerList<Evaluator>();
  /**
   * Adds a handler notified after each processed frame, after the pre-frame handlers.
   * @param listener
   */
  public void addPostFrameHandler(ScanResultListener listener) {
    handler.sendMessage(handler.obtainMessage(43, listener));
  }

  public void removePostFrameHandler(ScanResultListener listener) {
    handler.sendMessage(handler.obtainMessage(44, listener));
  }

  /**
   * Adds a single listener to receive notifications from the scanner.
   * 
   * @param listener		The new listener
   */
  public void postListener(ScannerControl listener) {
    handler.sendMessage(handler.obtainMessage(35, listener));
  }

  private void setListener(ScannerControl listener) {
    this.listener = listener;
  }


  public void addResultFilter(Evaluator filter) {
    handler.sendMessage(handler.obtainMessage(53, filter));
  }

  public void removeResultFilter(Evaluator filter) {
    handler.sendMessage(handler.obtainMessage(52, filter));
  }

  /**
   * Adds a listener which will be notified about newly recognized codes.
   */
  public void addPickerListener(OnScanListener pickerListener) {
    handler.sendMessage(handler.obtainMessage(30, pickerListener));
  }

  public void removePickerListener(OnScanListener pickerListener) {
    handler.sendMessage(handler.obtainMessage(38, pickerListener));
  }

  public void addPropertyListener(PropertyListener listener) {
    handler.sendMessage(handler.obtainMessage(49, listener));
  }

  public void removePropertyListener(PropertyListener listener) {
    handler.sendMessage(handler.obtainMessage(50, listener));
  }

  public void addCameraListener(CameraListener listener) {
    handler.sendMessage(handler.obtainMessage(34, listener));
  }

  public void postZoom(float zoom) {
    handler.sendMessage(handler.obtainMessage(24, Float.valueOf(zoom)));
  }

  public void postOrientationUpdate(Context context) {
    Message message = handler.obtainMessage(2);
    message.obj = context;
    handler.sendMessage(message);
  }

  public void postFocusAt(PointF point) {
    // Sent to the front of the queue so a focus request is not delayed behind queued frames.
    handler.sendMessageAtFrontOfQueue(handler.obtainMessage(22, point));
  }

  public void postPreview(CameraPreview preview) {
    handler.sendMessage(handler.obtainMessage(1, preview));
  }

  public void postInitialize(SessionParams params) {
    // Frames from the previous session are dropped; the refresh is queued behind the
    // initialization.
    cancelFrameMessages();
    handler.sendMessage(handler.obtainMessage(0, params));
    requestRefresh();
  }

  /**
   * Turns the torch of the camera on or off.
   * 
   * @param on	true to turn the torch on
   */
  public void postTorchState(boolean on) {
    handler.sendMessage(handler.obtainMessage(23, Boolean.valueOf(on)));
  }

  public boolean hasOnlineVerification() {
    return Native.sc_license_name().equals("Test") || Native.sc_recognition_context_has_feature(recognitionContext.getHandle(),
        Native.SC_SDK_FEATURE_ONLINE_VERIFICATION_get()) != 0;
  }

  /**
   * @return 1 if the front camera is used, 0 otherwise
   */
  public int getCameraFacing() {
    return camera.getFacing() == CameraController.Facing.FRONT ? 1 : 0;
  }

  /**
   * Waits until the engine has stopped after the current frame, then runs the runnable on the calling thread.
   * 
   * @param runnable
   */
  public void runOnEngineThread(Runnable runnable) {
    // send a barrier, the current frame might still be processed by the engine
    CyclicBarrier barrier = new CyclicBarrier(2);
    // Must not be called on the engine thread: the await would block the looper that has to handle
    // message 46. If the wait is broken or interrupted, the runnable still runs.
    handler.sendMessage(handler.obtainMessage(46, barrier));

    try {
      // wait for the engine to finish processing
      barrier.await();
    } catch (Exception e) {
      // ignore, should be broken or interrupted
    }

    if (runnable != null) {
      runnable.run();
    }
  }

  private static WeakReference<EngineThread> instance = null;


  /**
   * Called once a frame is finished processing inside the engine.
   * The results will be passed to the appropriate listeners
   * @param pair The processed frame
   * @param buffer The frame data
   * @param error The recognition error, if any
   */
  public void finishFrame(ResultHolder.ResultPair pair, FrameSource.FrameData buffer, RecognitionException error) {

    // Assumes a focus state machine exists, which is created when the camera opens. Focus settings
    // are refreshed on every finished frame.
    FocusSettings focusSettings = focusStateMachine.updateFocus(
        camera.isMacroSupported() && !cameraConfig.isFocusLocked());
    camera.setFocusSettings(focusSettings);
    // The frame is stamped with the current display rotation before any listener sees it.
    pair.frameInfo.setRotation(rotation);

    scanState.updateResults();
    //filter results if any
    if (codeReportingEnabled && this.scanState.getNewCodes() != null) {
      boolean stop = false;
      boolean pause = false;

      // Every filter is evaluated even after one asks to stop. 1 requests a pause, 2 a stop; if
      // both occur, the pause is handled first, then the stop.
      Iterator<Evaluator> iter = this.resultFilters.getAll().iterator();
      while (iter.hasNext()) {
        int result = iter.next().evaluate(scanState.getNewCodes());
        if (result == 1) {
          pause = true;
        }

        if (result == 2) {
          stop = true;
        }
      }

      if (pause) {
        handleCommand(0, null);
      }

      if (stop) {
        handleCommand(3, null);
      }
    }

    // The settings decide whether the scan listener is told before or after the picker listeners.
    if (!settings.isResultReportedAfterPickers()) {
      reportResult(error);
    }
    
    processBarcodePickers();

    if (settings.isResultReportedAfterPickers()) {
      reportResult(error);
    }

    // Frame handlers run after all result reporting, and the frame is released right after they
    // return.
    processFrame(pair.frame, pair.frameInfo);

    pair.frame.release();

    // Clearing busy lets a waiting runOnEngineThread handshake proceed.
    this.busy = false;
    scanState.setCurrentPreview(null);
  }


  private void reportResult(RecognitionException error) {
    if (listener != null) {
      if (error == null) {
        listener.onScan(scanState);
      } else {
        listener.showError(error);
      }
    }
  }

  /**
   * Handles a frame delivered by the camera
   */
  private void processQueuedFrame(ResultHolder.ResultPair pair) {
    // Frames are dropped without processing when no camera exists.
    if (camera != null) {
      // Start callbacks run before any settings are applied, and even when not scanning.
      for (Runnable runnable : pendingRunnables) {
        if (runnable != null) {
          runnable.run();
        }
      }
      pendingRunnables.clear();
      // Deferred runnables run only after the settings are pushed to the recognizer, and only on a
      // frame where the settings were marked dirty; until then they wait.
      if (settingsDirty) {
        settingsDirty = false;
        recognizer.applySettings(settings.getRecognitionSettings());
        for (Runnable runnable : deferredRunnables) {
          if (runnable != null) {
            runnable.run();
          }
        }
        deferredRunnables.clear();
      }
      if (!scanning) {
        pair.frame.release();
      } else {
        int actualMode = frameProcessingMode;
        // mode 3 alternates between preview only (1) and full recognition (2)
        if (frameProcessingMode == 3) {
          // Frames alternate 1, 2, 1, 2 while in mode 3; the phase carries over from earlier mode
          // 3 frames.
          alternateFrame = !alternateFrame;

          if (alternateFrame) {
            actualMode = 1;
          } else {
            actualMode = 2;
          }
        }

        RecognitionException exception = null;
        FrameSource.FrameData buffer = pair.frame.getFrame();

        try {

          // With sendFramesToEngine false no processing happens, yet in full recognition mode the
          // frame is still finished and reported.
          if (sendFramesToEngine) {
            updateLocationIfNeeded();

            if (actualMode == 1) {

              if (previewController != null) {
                previewController.onFrame(pair, this.rotation);
                // Busy stays true while the preview controller holds the frame locked, which makes
                // runOnEngineThread wait.
                busy = !pair.frame.isReleased();
              }
              
            } else {
              scanState.setCurrentPreview(null);
              recognitionContext.processFrame(buffer.pixels, buffer.nativeFrame);
            }
          }
        }
        catch (RecognitionException e) {
          exception = e;
        }

        // Preview-only frames are not finished here; only an error is reported for them, and one
        // that was not sent on to the preview controller is released.
        if (actualMode != 1) {
          finishFrame(pair, buffer, exception);
        } else if (exception != null) {
          reportResult(exception);
        } else if (!sendFramesToEngine) {
          pair.frame.release();
        }
      }
    }

  }

  private void restartRecognition() {
    recognitionContext.beginScanningPhase();
  }

  /**
   * Updates the last known location, if a certain time has passed
   */
  private void updateLocationIfNeeded() {
    // The location is refreshed at most once per 10 s of wall-clock time; lastLocationTime starts
    // at 0, so the first frame refreshes. The timestamp advances only when a context is available.
    if (locationMode != LocationMode.NO) {
      long currentTime = System.currentTimeMillis();
      long timeDelta = currentTime - lastLocationTime;

      if (timeDelta > 10000) {
        Context context = this.contextRef.get();

        if (context != null) {
          updateLocation(LocationHelper.getBestLastKnownLocation(context));
          lastLocationTime = currentTime;
        }
      }
    }
  }

  private LocationMode locationMode;
  private boolean alternateFrame;
  private boolean busy;
  private ArrayList<Runnable> pendingRunnables = new ArrayList<Runnable>();
  private ArrayList<Runnable> deferredRunnables = new ArrayList<Runnable>();
  private Handler handler = null;

  private boolean fixedOrientation;



  //Camera
  private CameraController camera = null;

  private boolean sendFramesToEngine = true;
  private PreviewController previewController;

  private CameraConfig cameraConfig;

  private boolean settingsDirty;

  private CameraPreview preview;

  private long lastLocationTime;
  private int lastDisplayRotation;

  private ScannerControl listener;

  private RecognitionContext recognitionContext;
  private Recognizer recognizer;
  private ScanSettings settings;
  private FrameForwarder frameListener = new FrameForwarder();
  /** The frames of the queued frame messages (3), in queue order. */
  private final ArrayList<ResultHolder.ResultPair> queuedFrames = new ArrayList<ResultHolder.ResultPair>();
  private ScanState scanState;
  private boolean codeReportingEnabled = true;
  private int frameProcessingMode = 2;

  private WeakReference<Context> contextRef;
  private int workingRange;
  private FocusStateMachine focusStateMachine;

}
