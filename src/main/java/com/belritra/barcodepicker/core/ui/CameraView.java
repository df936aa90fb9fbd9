/*
 * Draws the scan overlay (viewfinder and barcode outline), hosts the torch and camera switch
 * buttons, and turns engine and camera callbacks into view updates. The callbacks (setScanState,
 * onCameraOpened, onCameraClosed, torch changes) touch no views themselves. Instead they post
 * messages to PickerHandler, which runs on the looper of the thread that built the view and
 * updates frame size, orientation and matrices, plays feedback and redraws. updateMatrices keeps
 * landscapeToViewMatrix (used by onDraw for the outline) and viewToLandscapeMatrix (used by
 * onTouchEvent for tap focus) in step with view size, frame size, orientation, facing and margins.
 * setGuiStyle swaps the viewfinder and overlay objects that handleResult and onDraw use.
 */
package com.belritra.barcodepicker.core.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.belritra.barcodepicker.settings.ScanSettings;
import com.belritra.barcodepicker.PropertyListener;
import com.belritra.barcodepicker.controls.CameraSwapButton;
import com.belritra.barcodepicker.controls.SearchInputField;
import com.belritra.barcodepicker.controls.ToggleButton;
import com.belritra.barcodepicker.controls.TorchButton;
import com.belritra.barcodepicker.core.EngineThread;
import com.belritra.barcodepicker.core.ScanState;
import com.belritra.barcodepicker.core.ScanViewBase;
import com.belritra.barcodepicker.overlay.OverlayShape;
import com.belritra.barcodepicker.overlay.QuadOutline;
import com.belritra.barcodepicker.overlay.QuadOverlayView;
import com.belritra.barcodepicker.settings.ToggleState;
import com.belritra.barcodepicker.viewfinder.RoundedViewfinder;
import com.belritra.barcodepicker.viewfinder.ScanLineViewfinder;
import com.belritra.barcodepicker.viewfinder.ViewfinderBase;
import com.belritra.camera.CameraController;
import com.belritra.camera.CameraListener;
import com.belritra.camera.profile.CameraConfig;
import com.belritra.display.DisplayUtils;
import com.belritra.geometry.GeometryUtils;
import com.belritra.observable.ValueListener;
import com.belritra.recognition.Barcode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends ScanViewBase and, as a CameraListener, is told by the engine when a camera opens or
 * closes.
 */
@SuppressLint("ViewConstructor")
public class CameraView extends ScanViewBase implements CameraListener {

    // message codes used to forward calls from other threads to the UI thread;
    // synchronization across threads is implicitly given by using the message queue

    private static final int FRAME_RESULT = 0;
    /**
     * Posted with a one second delay after a recognized code is outlined. Handling it hides the
     * outline and restores the viewfinder.
     */
    private static final int HIDE_GUI = 1;
    private static final int BEEP_SIGNAL = 2;
    /**
     * arg1 and arg2 carry the frame width and height reported by onCameraOpened.
     */
    private static final int START_PREVIEW = 3;
    private static final int STOP_PREVIEW = 4;
    private static final int RESET_TEXT = 5;
    private static final int TORCH_STATE_CHANGED = 6;
    private static final int SET_SCAN_STATE = 7;
    /**
     * arg1 carries the new orientation, which updateMatrices passes to postRotate as degrees.
     */
    private static final int FRAME_STATE = 8;
    private static final int UPDATE_OCR_STATE = 9;
    private static final int ERROR_SIGNAL = 10;
    /**
     * arg1 holds the old torch state and arg2 the new one, as sent by WeakTorchStateObserver.
     */
    private static final int TORCH_AVAILABILITY = 11;

    /**
     * Keys of highlightValues. The RECOGNIZED entry also sets the overlay color in setGuiStyle.
     */
    public enum HighlightType {
        DEFAULT,
        RECOGNIZED
    }

    /**
     * Holds the view weakly, so a message still queued after the view is gone is dropped and does
     * not keep the view alive.
     */
    private static final class PickerHandler extends Handler {
        WeakReference<CameraView> view;

        PickerHandler(CameraView parent) {
            view = new WeakReference<CameraView>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraView view = this.view.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case FRAME_RESULT:
                    // Matrices are rebuilt only when the frame size changes, for example from the
                    // initial 0x0 to 1280x720. Frames of the same size reuse them.
                    if (msg.arg1 != view.frameWidth || msg.arg2 != view.frameHeight) {
                        view.frameWidth = msg.arg1;
                        view.frameHeight = msg.arg2;

                        view.updateMatrices(view.orientation, view.getWidth(), view.getHeight(), view.frameWidth, view.frameHeight);
                    }
                    FrameData data = (FrameData) msg.obj;
                    view.handleResult(data);
                    break;

                case HIDE_GUI:
                    view.updateViewfinder();
                    break;

                case BEEP_SIGNAL:
                    // nothing to do on the UI thread
                    break;

                case START_PREVIEW:
                    showTestLicenseToast(view);
                    view.cameraSwitchButton.setEnabled(true);
                    view.cameraSwitchButton.setCameraFacingDirection(view.picker.getCameraFacing());
                    // Facing 1 is the front camera, as in CameraSwitchClickListener. A facing
                    // change flips the horizontal mirroring in updateMatrices, so the matrices are
                    // rebuilt using the size carried in this message.
                    boolean frontFacing = (view.picker.getCameraFacing() == 1);
                    if (frontFacing != view.frontFacing) {
                        view.frontFacing = frontFacing;
                        view.updateMatrices(view.orientation, view.getWidth(), view.getHeight(),
                                msg.arg1, msg.arg2);
                    }
                    // Sounds are loaded on every preview start and released again on STOP_PREVIEW.
                    view.feedback.loadSounds(view.getContext());
                    view.invalidate();
                    break;

                case STOP_PREVIEW:
                    view.invalidate();
                    view.feedback.release();
                    break;

                case RESET_TEXT:
                    if (view.searchField != null) {
                        view.searchField.clearText();
                    }
                    // falls through to redraw
                case TORCH_STATE_CHANGED:
                    view.invalidate();
                    break;

                case SET_SCAN_STATE:
                    // Calls setScanningActive again, this time on the handler's thread.
                    view.setScanningActive((Boolean) msg.obj);
                    break;

                case FRAME_STATE:
                    view.orientation = msg.arg1;
                    view.updateMatrices(view.orientation, view.getWidth(), view.getHeight(),
                            view.frameWidth, view.frameHeight);
                    break;

                case UPDATE_OCR_STATE: {
                    Log.i("BelritraSDK", String.format("UPDATE_OCR_STATE: %d", msg.arg1));

                    ToggleButton ocrIndicator = view.ocrIndicator;
                    if (ocrIndicator != null) {
                        // An arg1 of 1 maps to "on" and any other value to "off". A null indicator
                        // is skipped.
                        ocrIndicator.setState(msg.arg1 == 1 ? "on" : "off");
                    }
                    break;
                }

                case ERROR_SIGNAL: {
                    // Posted by setScanState when the frame's toggle state is disabled.
                    view.feedback.playFeedback();
                    break;
                }
                case TORCH_AVAILABILITY: {
                    // arg2 is the new torch state; the old value in arg1 is not used.
                    view.torchButton.setTorchState(msg.arg2);
                    break;
                }
            }
        }
    }

    /**
     * Registered with the controller from onCameraOpened until onCameraClosed. The weak reference
     * lets the view be collected while the controller still holds the observer, and each change is
     * reposted to the handler instead of touching the button on the caller's thread.
     */
    private static class WeakTorchStateObserver implements ValueListener<Integer> {

        private WeakReference<CameraView> viewRef;

        WeakTorchStateObserver(CameraView view) {
            viewRef = new WeakReference<CameraView>(view);
        }

        @Override
        public void onChanged(Integer oldValue, Integer newValue) {

            CameraView view = viewRef.get();
            if (view != null) {
                view.handler.sendMessage(view.handler.obtainMessage(TORCH_AVAILABILITY, oldValue,
                        newValue));
            }
        }
    }

    /**
     * Reads the current torch state from the engine on every click rather than from the button.
     */
    private final class TorchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // State 1 turns the torch on and state 2 turns it off; any other state is ignored. The
            // button state changes before the request is posted.
            switch (picker.getTorchState()) {
                case 1:
                    torchButton.setOn();
                    picker.postTorchState(true);
                    break;
                case 2:
                    torchButton.setOff();
                    picker.postTorchState(false);
                    break;
            }
        }
    }

    /**
     * Disables the button until START_PREVIEW re-enables it after the camera reopens, so further
     * taps are ignored while the switch is pending.
     */
    private final class CameraSwitchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // 1 is the front facing camera, 0 the back facing one
            if (picker.getCameraFacing() == 1) {
                cameraSwitchButton.setEnabled(false);
                picker.postCameraFacing(0);
            } else {
                cameraSwitchButton.setEnabled(false);
                picker.postCameraFacing(1);
            }
        }
    }

    /**
     * Snapshot passed from setScanState to the handler. Only the first barcode of the list is
     * kept, and an empty list leaves barcode null.
     */
    public class FrameData {
        private Barcode barcode;
        private boolean torchAvailable;
        private boolean readyToDecode;

        public FrameData(List<Barcode> barcodes, boolean torchAvailable, boolean readyToDecode) {
            this.barcode = (barcodes.isEmpty() ? null : barcodes.get(0));
            this.torchAvailable = torchAvailable;
            this.readyToDecode = readyToDecode;
        }
    }

    private SearchInputField searchField = null;

    private ViewfinderBase viewfinder = null;
    /**
     * Overlay drawn through landscapeToViewMatrix. setGuiStyle replaces it for styles 0 and 3.
     */
    protected OverlayShape gui = null;

    private boolean frontFacing = false;
    /**
     * Read once from the scan settings; any property value above 0 enables it.
     */
    private boolean mirrorVertically = false;

    /**
     * Maps frame pixels to view pixels, including the margins. onDraw concatenates it before
     * drawing the overlay.
     */
    protected final Matrix landscapeToViewMatrix = new Matrix();
    /**
     * Maps view pixels to coordinates in [0,1] across the scan area, used to turn taps into focus
     * points.
     */
    private final Matrix viewToLandscapeMatrix = new Matrix();

    /**
     * Frame size from the last FRAME_RESULT. It is zero until the first frame, which leaves both
     * matrices at identity.
     */
    private int frameWidth = 0;
    private int frameHeight = 0;
    /**
     * Starts at -1, so the first setScanState reporting any other orientation posts FRAME_STATE.
     */
    private int orientation = -1;

    private boolean viewfinderEnabled = true;
    private boolean highlightEnabled = true;
    /**
     * Preview margins from setPreviewMargins, subtracted on both sides of the view in
     * updateMatrices.
     */
    private int offsetY = 0;
    private int offsetX = 0;
    private boolean autoFocusOnTap = true;
    private String cameraPermissionInfo =
            "The Barcode Picker was unable to access the device's camera.\n\nGo to the App's" +
                    " Settings check that it has permission to use the camera.";

    /**
     * Created once and added to or removed from each controller as cameras open and close.
     */
    private ValueListener<Integer> torchStateObserver = new WeakTorchStateObserver(this);

    /**
     * A PickerHandler, built in the constructor and so bound to the constructing thread's looper.
     */
    private final Handler handler;

    private final EngineThread picker;
    private final boolean frontCameraOnly;
    private final CameraConfig cameraConfig;
    private final Map<HighlightType, Integer> highlightValues;
    private final Map<Integer, Integer> colorOverrides;

    private final TorchButton torchButton;
    private final CameraSwapButton cameraSwitchButton;
    private final PropertyListener ocrStateListener;
    private final ToggleButton ocrIndicator;
    private final Feedback feedback;
    private final PinchZoomController pinchZoom;

    /**
     * Builds the default quad outline and rounded viewfinder, registers with the engine as a
     * camera listener, and adds the torch and switch buttons as children. guiStyle starts at 0 by
     * field default, so a later setGuiStyle(0) returns without changes.
     */
    public CameraView(Context context, EngineThread picker, CameraConfig cameraConfig,
                      boolean frontCameraOnly, ScanSettings settings) {
        super(context);
        mirrorVertically = settings.getProperty("mirror_preview_vertically") > 0;
        this.handler = new PickerHandler(this);

        this.picker = picker;
        this.frontCameraOnly = frontCameraOnly;
        this.cameraConfig = cameraConfig;

        highlightValues = new HashMap<HighlightType, Integer>();
        colorOverrides = new HashMap<Integer, Integer>();
        // create default gui
        gui = new QuadOutline(context);
        viewfinder = new RoundedViewfinder(context, frontCameraOnly, 0);
        // The outline stays hidden until a code is recognized or a style is set.
        gui.setVisible(false);
        // register our camera callback with the engine
        this.picker.addCameraListener(this);

        // add torch button
        torchButton = new TorchButton(context, frontCameraOnly);
        torchButton.setOnClickListener(new TorchClickListener());
        addView(torchButton);

        //add camera switch
        cameraSwitchButton = new CameraSwapButton(context, frontCameraOnly);
        cameraSwitchButton.setOnClickListener(new CameraSwitchClickListener());
        addView(cameraSwitchButton);

        // Forwards only property id 2, putting its state in arg1 of UPDATE_OCR_STATE.
        ocrStateListener = new PropertyListener() {
            @Override
            public void onPropertyChanged(int id, int state) {
                if (id != 2) return;

                Log.i("BelritraSDK", String.format("send message OCR state: %d", state));
                handler.sendMessage(handler.obtainMessage(UPDATE_OCR_STATE, state, 0));
            }
        };

        ocrIndicator = null;

        // enable onDraw for the viewfinder and the overlay
        super.setWillNotDraw(false);

        this.feedback = new Feedback(context);

        // Receives every touch event from onTouchEvent and posts zoom levels to the engine.
        pinchZoom = new PinchZoomController(context, this.picker);
    }

    /**
     * Example with a 1280x720 frame, a 1080x1920 view, no margins, rear camera and orientation 90.
     * Frame point (0,0) scales to (0,0), rotates about (0.5,0.5) to (1,0), and scales to view
     * point (1080,0). In reverse, a tap at (540,960) maps to (0.5,0.5).
     */
    private void updateMatrices(int orientation, int viewWidth, int viewHeight,
                                int frameWidth, int frameHeight) {
        // maps frame coordinates to view coordinates and back
        landscapeToViewMatrix.reset();
        viewToLandscapeMatrix.reset();

        // Both matrices stay at identity until a real frame size is known.
        if (frameWidth == 0 || frameHeight == 0) {
            return;
        }

        // Margins shrink the mapped area on both sides: an offsetX of 20 in a 1080 wide view gives
        // a width of 1040.
        float width = viewWidth - offsetX * 2;
        float height = viewHeight - offsetY * 2;

        // create a new matrix and scale to [1x1]
        landscapeToViewMatrix.postScale(1.0f / frameWidth, 1.0f / frameHeight);
        // flip x coordinate if front facing to mirror camera feed
        if (frontFacing) {
            landscapeToViewMatrix.postScale(-1.0f, 1.0f, 0.5f, 0.5f);
        }
        // rotate to viewfinder coordinates
        landscapeToViewMatrix.postRotate(orientation, 0.5f, 0.5f);
        // scale to the viewfinder size
        landscapeToViewMatrix.postScale(width, height);
        // translate to set origin correctly
        landscapeToViewMatrix.postTranslate(offsetX, offsetY);
        // Applied after the offset, so y becomes viewHeight - y across the whole view, including
        // the margins.
        if (mirrorVertically) {
            // mirror vertically
            landscapeToViewMatrix.postScale(1, -1);
            landscapeToViewMatrix.postTranslate(0, viewHeight);
        }

        // reverse mapping from view coordinates to normalized coordinates; it only undoes the
        // offset and the scaling, not the rotation or mirroring

        // remove the offset
        viewToLandscapeMatrix.postTranslate(-offsetX, -offsetY);
        // scale from the viewfinder size
        viewToLandscapeMatrix.postScale(1.0f / width, 1.0f / height);
    }

    /**
     * A visibility of 2 shows the switch, 1 defers to cameraConfig.shouldShowSwitch(), and any
     * other value hides it. A front camera and locked focus are both required as well.
     * dispatchDraw evaluates this on every draw.
     */
    private boolean isCameraSwitchVisible() {

        int visibility = cameraSwitchButton.getVisibilityIfAvailable();
        boolean showAtAll = (visibility == 2
                ? true
                : (visibility == 1 ? cameraConfig.shouldShowSwitch() : false));

        boolean frontCamAvailable = cameraConfig.hasFrontCamera();
        boolean focusLocked = cameraConfig.isFocusLocked();
        return showAtAll && frontCamAvailable && focusLocked;
    }

    /**
     * Runs on HIDE_GUI. It hides the outline again and shows the viewfinder unless it is disabled
     * or the style is 4.
     */
    private void updateViewfinder() {
        gui.setVisible(false);

        viewfinder.setShowViewfinder(viewfinderEnabled && guiStyle != 4);
        viewfinder.setEnabled(highlightEnabled);
        invalidate();
    }

    private static void showTestLicenseToast(CameraView view) {
        // Shown each time a preview starts while the engine reports online verification.
        if (view.picker != null && view.picker.hasOnlineVerification()) {
            Toast.makeText(view.getContext(), "Belritra SDK test license. Requires internet " +
                    "access.", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void setPinchToZoomEnabled(boolean enabled) {
        pinchZoom.setEnabled(enabled);
    }

    @Override
    public void setPreviewMargins(int leftMargin, int topMargin) {
        // Only stores the margins. They take effect at the next updateMatrices call, on a size,
        // frame size, facing or orientation change.
        offsetX = leftMargin;
        offsetY = topMargin;
    }

    @Override
    public void setTorchOffImage(Bitmap img) {
        Log.w("BelritraSDK", "The function 'setTorchOffImage(Bitmap)' is " +
                "deprecated. Use setTorchOffImage(Bitmap,Bitmap) instead.");
        // The same bitmap is used for both the normal and the pressed state.
        setTorchOffImages(img, img);
    }

    @Override
    public void setTorchOnImage(Bitmap img) {
        Log.w("BelritraSDK", "The function 'setTorchOnImage(Bitmap)' is " +
                "deprecated. Use setTorchOnImage(Bitmap,Bitmap) instead.");
        setTorchOnImages(img, img);
    }

    public void setTorchOnImages(Bitmap img, Bitmap pressed) {
        // The state keys match the names the torch button switches between in setOn and setOff.
        torchButton.putStateBitmap("on", img);
        torchButton.putStateBitmap("on_pressed", pressed);
    }

    public void setTorchOffImages(Bitmap img, Bitmap pressed) {
        torchButton.putStateBitmap("off", img);
        torchButton.putStateBitmap("off_pressed", pressed);
    }

    // CameraListener callback implementation
    @Override
    public void onCameraClosed(CameraController controller) {
        // remove the torch state observer when the preview stops
        handler.sendEmptyMessage(STOP_PREVIEW);
        // Paired with addStateObserver in onCameraOpened, so a closed controller stops posting
        // torch changes to this view.
        controller.removeStateObserver(torchStateObserver);
    }

    @Override
    public void onCameraOpened(CameraController controller, CameraController.Facing previewFacing,
                               int frameWidth, int frameHeight) {
        // add the torch state observer when we start a new preview
        handler.sendMessage(handler.obtainMessage(START_PREVIEW, frameWidth, frameHeight));
        // The observer is added after START_PREVIEW is queued, so torch changes from this
        // controller are handled after the preview start.
        controller.addStateObserver(torchStateObserver);
    }

    @Override
    public void onCameraError(String error) {
    }

    // default frame handling callback
    protected void handleResult(FrameData data) {
        // Full feedback needs a recognized barcode and no torch available; tracking feedback needs
        // the torch available and the state ready to decode.
        if (!data.torchAvailable && data.barcode != null && data.barcode.isRecognized()) {
            feedback.playFeedback();
        } else if (data.torchAvailable && data.readyToDecode) {
            feedback.playTrackingFeedback();
        }

        // Style 2 clears viewfinderEnabled, so in that style feedback still plays but the overlay
        // is neither changed nor redrawn here.
        if (viewfinderEnabled) {
            // Style 1 keeps the viewfinder and style 3 keeps the overlay shown on every frame,
            // whether or not a code was recognized.
            if (guiStyle == 1) {
                viewfinder.setShowViewfinder(true);
                gui.setVisible(false);
            } else if (guiStyle == 3) {
                viewfinder.setShowViewfinder(false);
                gui.setVisible(true);
            } else if (data.barcode != null && data.barcode.isRecognized()) {
                // show the code's outline for a moment
                viewfinder.setShowViewfinder(false);
                // Highlighting stays enabled only for style 4.
                viewfinder.setEnabled(highlightEnabled &&
                        guiStyle == 4);
                // On two device models the outline is not shown, but the viewfinder is still
                // hidden until HIDE_GUI.
                if (!Build.MODEL.equals("Glass 2 (OEM)") && !Build.MODEL.equals("S1000")) {
                    gui.setVisible(true);
                    gui.setQuad(data.barcode.getLocation());
                }
                // Removing the pending HIDE_GUI first restarts the timer. A code recognized in
                // consecutive frames keeps the outline up until 1000 ms after the last one.
                handler.removeMessages(HIDE_GUI);
                handler.sendEmptyMessageDelayed(HIDE_GUI, 1000);
            }
            invalidate();
        }
    }

    /**
     * Touches no views and only queues messages. Beep, error, orientation and frame result are
     * posted in that order to one queue, so the handler processes them in that order.
     */
    @Override
    public void setScanState(ScanState state) {

        List<Barcode> codes = state.takeUntrackedCodes();
        if (!codes.isEmpty()) {
            handler.sendMessage(handler.obtainMessage(BEEP_SIGNAL, codes));
        }

        ToggleState toggleState = state.getCallback();
        if (toggleState != null) {
            if (!toggleState.isEnabled()) {
                handler.sendMessage(handler.obtainMessage(ERROR_SIGNAL));
            }
        }

        if (state.getOrientation() != orientation) {
            // Queued before FRAME_RESULT, so the result of this frame is handled with matrices for
            // the new orientation.
            handler.sendMessage(handler.obtainMessage(FRAME_STATE, state.getOrientation(), 0));
        }

        // Receives the same code list as the beep message; FrameData keeps only its first entry.
        FrameData data = new FrameData(codes, state.isTorchAvailable(), state.isReadyToDecode());
        handler.sendMessage(handler.obtainMessage(FRAME_RESULT, state.getFrameWidth(), state
                .getFrameHeight(), data));
    }

    @Override
    @TargetApi(11)
    protected void dispatchDraw(Canvas canvas) {
        // Runs after the children are drawn. Switch visibility and button positions are recomputed
        // on every draw, so invalidate() is how visibility settings reach the buttons.
        super.dispatchDraw(canvas);

        cameraSwitchButton.setVisibility(isCameraSwitchVisible() ? View.VISIBLE : View.GONE);

        // Without a search field the buttons are laid out as if its height were 0.
        int searchFieldHeight = (searchField != null ? searchField.getHeight() : 0);

        torchButton.layoutButton(getWidth(), getHeight(), searchFieldHeight);
        cameraSwitchButton.layoutButton(getWidth(), getHeight(), searchFieldHeight);
    }

    // returns the matrix that maps frame coordinates to view coordinates, including the offsets
    // of the scan area
    public Matrix getLandscapeToViewTransform() {
        return landscapeToViewMatrix;
    }

    @Override
    public String getMissingCameraPermissionInfoText() {
        return cameraPermissionInfo;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The viewfinder is drawn in view coordinates. The outline is drawn in frame coordinates
        // through the matrix, and save and restore keep that matrix from affecting later drawing.
        viewfinder.draw(canvas);

        canvas.save();
        canvas.concat(landscapeToViewMatrix);

        gui.draw(canvas);

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        viewfinder.setSize(width, height);
        // Uses the current display rotation instead of the last orientation from the engine. With
        // no frame yet, the matrices stay at identity.
        updateMatrices(DisplayUtils.getDisplayRotation(getContext()), width, height, frameWidth, frameHeight);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The point is mapped through viewToLandscapeMatrix, so the center of the scan area
        // becomes (0.5,0.5) before it is posted as a focus point.
        float[] backToLandscape = new float[]{event.getX(), event.getY()};
        viewToLandscapeMatrix.mapPoints(backToLandscape);

        // register as click
        if (autoFocusOnTap)
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A tap is an ACTION_UP within 100 ms of its down event. Up at 80 ms focuses; up
                // at 150 ms does not.
                if ((event.getEventTime() - event.getDownTime()) < 100) {
                    picker.postFocusAt(new PointF(backToLandscape[0], backToLandscape[1]));
                }
            }

        // Every event also goes to pinch zoom. Returning true keeps the rest of the gesture coming
        // to this view.
        pinchZoom.handleTouch(event);

        return true;
    }

    @Override
    public void setAutoFocusOnTapEnabled(boolean enabled) {
        this.autoFocusOnTap = enabled;
    }

    @Override
    public void setBeepEnabled(boolean enabled) {
        this.feedback.setBeepEnabled(enabled);
    }

    @Override
    public void setCameraSwitchBackContentDescription(String description) {
        cameraSwitchButton.setContentDescriptionWhenBack(description);
    }

    @Override
    public void setCameraSwitchFrontContentDescription(String description) {
        cameraSwitchButton.setContentDescriptionWhenFront(description);
    }

    @Override
    public void setCameraSwitchVisibility(int visibility) {
        // the camera switch is always hidden on this device model

        if (Build.MODEL.equals("GT-P1000")) {
            // Forces visibility 0 on this device model, which isCameraSwitchVisible treats as
            // hidden.
            visibility = 0;
        }

        cameraSwitchButton.setVisibilityIfAvailable(visibility);
        // Redrawing makes dispatchDraw apply the new visibility.
        invalidate();
    }

    @Override
    public void setTextRecognitionSwitchVisible(boolean visible) {
    }

    /**
     * Defaults to 0. handleResult, updateViewfinder and setGuiStyle all branch on it.
     */
    private int guiStyle;

    /**
     * Setting the same value does nothing. Each new viewfinder is built from the previous one,
     * then size, highlight state and colors are applied again. A current QuadOverlayView is
     * removed from the engine's post-frame handlers before the switch, and style 3 adds its new
     * overlay.
     */
    @Override
    public void setGuiStyle(int value) {
        if (guiStyle != value) {

            // style 3 is the MatrixScan GUI
            if (value == 3 && Build.VERSION.SDK_INT < Build
                    .VERSION_CODES.HONEYCOMB) {
                // Below API 11, style 3 is rejected and guiStyle keeps its old value.
                Log.e("BelritraSDK", "The MatrixScan GUI is not available for Android " +
                        "versions below 11");
            } else {
                // Cancels a pending hide so it cannot hide the overlay of the new style.
                handler.removeMessages(HIDE_GUI);

                if (gui instanceof QuadOverlayView) {
                    QuadOverlayView overlay = (QuadOverlayView) gui;
                    picker.removePostFrameHandler(overlay);
                }

                guiStyle = value;
                if (value == 1) {
                    viewfinder =
                            new ScanLineViewfinder(getContext(), frontCameraOnly, viewfinder, value);
                    viewfinder.setShowViewfinder(true);
                    viewfinderEnabled = true;
                } else if (value == 0) {
                    viewfinder =
                            new RoundedViewfinder(getContext(), frontCameraOnly, viewfinder, value);
                    gui = new QuadOutline(getContext());
                    viewfinder.setShowViewfinder(true);
                    viewfinderEnabled = true;
                } else if (value == 2) {
                    viewfinder =
                            new RoundedViewfinder(getContext(), frontCameraOnly, viewfinder, value);
                    viewfinderEnabled = false;
                    viewfinder.setShowViewfinder(false);
                } else if (value == 3) {
                    viewfinder =
                            new RoundedViewfinder(getContext(), frontCameraOnly, viewfinder, value);
                    QuadOverlayView quadOverlay = new QuadOverlayView(getContext(), this);
                    quadOverlay.setColors(colorOverrides);
                    picker.addPostFrameHandler(quadOverlay);
                    gui = quadOverlay;
                    viewfinder.setShowViewfinder(false);
                    viewfinderEnabled = true;
                } else if (value == 4) {
                    viewfinder =
                            new RoundedViewfinder(getContext(), frontCameraOnly, viewfinder, value);
                    viewfinderEnabled = true;
                    viewfinder.setShowViewfinder(false);
                }
                // Before layout the size may be 0; onSizeChanged sets it again later.
                viewfinder.setSize(getWidth(), getHeight());
                viewfinder.setEnabled(highlightEnabled);
                viewfinder.setColors(highlightValues);

                if (highlightValues.containsKey(HighlightType.RECOGNIZED)) {
                    // Only a RECOGNIZED color is applied to the overlay; other highlight colors go
                    // to the viewfinder.
                    gui.setColor(highlightValues.get(HighlightType.RECOGNIZED));
                }

                gui.setVisible(true);
                invalidate();
            }
        }
    }

    @Override
    public void setMissingCameraPermissionInfoText(String text) {
        this.cameraPermissionInfo = text;
    }

    @Override
    public void setScanningActive(boolean active) {
        // On the main thread the change applies directly. Otherwise SET_SCAN_STATE makes the
        // handler call this method again.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            viewfinder.setRecognized(active);
            gui.setActive(active);
            invalidate();
        } else {
            handler.sendMessage(handler.obtainMessage(SET_SCAN_STATE, active));
        }
    }

    @Override
    public void setTorchEnabled(boolean enabled) {
        torchButton.setVisibleIfTorchAvailable(enabled);
    }

    @Override
    public void setTorchOffContentDescription(String description) {
        torchButton.setContentDescriptionWhenOff(description);
    }

    @Override
    public void setTorchOnContentDescription(String description) {
        torchButton.setContentDescriptionWhenOn(description);
    }

    @Override
    public void setVibrateEnabled(boolean enabled) {
        this.feedback.setVibrateEnabled(enabled);
    }

    @Override
    public void setViewfinderCenter(PointF center) {
        // The wide and narrow regions are both centered on the same point, then redrawn.
        viewfinder.setWideRegion(GeometryUtils.centerRectAt(viewfinder.getWideRegion(), center));
        viewfinder.setNarrowRegion(GeometryUtils.centerRectAt(viewfinder.getNarrowRegion(),
                center));
        invalidate();
    }

    public void setViewfinderCornerRadius(int radius) {
        viewfinder.setCornerRadius(radius);
        invalidate();
    }

    /**
     * Only applicable while the quad outline is shown, does nothing otherwise.
     *
     * @param width line width of the outline
     */
    public void setViewfinderDecodedLineWidth(int width) {
        if (gui instanceof QuadOutline) {
            ((QuadOutline) gui).setLineWidth(width);
            invalidate();
        }
    }

    public void setViewfinderLineWidth(int value) {
        // Redraws so the new stroke width shows at once.
        viewfinder.setStrokeWidth(value);
        invalidate();
    }
}
