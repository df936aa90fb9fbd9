/*
 * Runs the barcode picker end to end under Robolectric. Each test builds an Activity, puts a
 * BarcodePicker into it with a listener that queues "symbology:data" strings, and feeds NV21
 * frames from ScanFrames into the camera the engine opened. The scan helpers push a frame, wait
 * briefly on the queue and idle the main looper, so both results and UI updates are visible to the
 * test. The checks of outline, sound, vibration, torch, zoom and focus read the overlay, the
 * engine singleton and the camera shadow, through reflection where no accessor exists.
 */
package com.belritra.barcodepicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belritra.barcodepicker.controls.CameraSwapButton;
import com.belritra.barcodepicker.controls.TorchButton;
import com.belritra.barcodepicker.core.EngineThread;
import com.belritra.barcodepicker.core.ScanState;
import com.belritra.barcodepicker.settings.ScanSettings;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.Quadrilateral;
import com.google.zxing.BarcodeFormat;
import com.lordevik.rtem_mobile_android.production.afw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.belritra.barcodepicker.ScanFrames.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picker as an app hosts it: in an Activity, on Robolectric's Camera1, fed real codes.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodePickerTest {
    private static final String ASSET = "A|ASSET123|R|77|F|4";
    /**
     * The frames are built once and reused; push sends a clone, so these arrays are never handed
     * to the engine directly.
     */
    private static final byte[] QR = ScanFrames.frame(BarcodeFormat.QR_CODE, ASSET, 110, 110);
    /**
     * The 320-pixel length of this code runs down the frame's rows, and its 60-pixel breadth runs
     * across columns.
     */
    private static final byte[] CODE_128 = ScanFrames.frame(BarcodeFormat.CODE_128, "300234ABCD12345", 320, 60);

    /**
     * The listener fills this queue and scan drains it; the blocking poll lets the test wait up to
     * a timeout for a code.
     */
    private final LinkedBlockingQueue<String> scanned = new LinkedBlockingQueue<String>();
    /**
     * This optional hook runs after each reported session; a test sets it to pause or finish the
     * session. It is volatile, so the listener sees the value the test assigned.
     */
    private volatile Consumer<ScanState> afterScan;
    private volatile Barcode lastCode;
    private Activity activity;
    private BarcodePicker picker;
    private View overlay;

    @Before
    public void startPicker() {
        startPicker(ScanSettings.create());
    }

    private void startPicker(ScanSettings settings) {
        // The shadow cameras must exist before the picker tries to open one.
        ScanFrames.addCameras();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No timed refocus during a test, so a tap decides where the camera focuses.
        settings.getProperties().put("focus_trigger_interval", 600000);
        picker = new BarcodePicker(activity, settings);
        activity.setContentView(picker);
        // Every new code is queued, and the last one is kept for the outline check. afterScan then
        // receives the same session.
        picker.setOnScanListener(session -> {
            for (Barcode code : session.getNewCodes()) {
                lastCode = code;
                scanned.add(code.getSymbology() + ":" + code.getData());
            }
            if (afterScan != null) {
                afterScan.accept(session);
            }
        });
        picker.startScanning(false, null);
        SurfaceView preview = (SurfaceView) picker.getChildAt(0);
        // surfaceCreated is fired by hand on every registered callback, which hands the picker its
        // preview surface so the camera can start.
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(preview.getHolder()));
        overlay = picker.getOverlayView();
    }

    @After
    public void stopPicker() {
        picker.stopScanning(null);
    }

    /** Pushes the frame as a streaming camera does until the listener reports a code, or gives up. */
    private String scan(byte[] frame, int frames) throws Exception {
        for (int i = 0; i < frames; i++) {
            // Until the engine has opened the camera there is nothing to push into, but the loop
            // still waits, so slow opening only costs frames.
            if (ScanFrames.openCamera() != null) {
                ScanFrames.push(frame);
            }
            // Each frame gets 100 ms. With the default 50 frames, a scan gives up after about five
            // seconds and returns null.
            String code = scanned.poll(100, TimeUnit.MILLISECONDS);
            if (code != null) {
                // Idling runs the work the picker posted to the main thread before the caller
                // checks the UI.
                idleMain();
                return code;
            }
        }
        idleMain();
        return null;
    }

    private String scan(byte[] frame) throws Exception {
        return scan(frame, 50);
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first overlay child of the given class, or null if the overlay has none.
     */
    private <T extends View> T child(Class<T> type) {
        ViewGroup group = (ViewGroup) overlay;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void framesFromTheCameraReachTheScanListenerAsCodes() throws Exception {
        assertEquals("QR_CODE:" + ASSET, scan(QR));
        assertEquals("CODE_128:300234ABCD12345", scan(CODE_128));
    }

    @Test
    public void stoppingReleasesTheCameraAndStartingOpensItAgain() throws Exception {
        assertEquals("QR_CODE:" + ASSET, scan(QR));
        picker.stopScanning(null);
        // openCamera reads the engine's camera field, so null here means stopScanning released the
        // camera.
        assertNull(ScanFrames.openCamera());
        picker.startScanning(false, null);
        assertEquals("QR_CODE:" + ASSET, scan(QR));
    }

    @Test
    public void aListenerPausesOrFinishesTheSessionAfterOneCode() throws Exception {
        afterScan = session -> session.pause();
        assertEquals("QR_CODE:" + ASSET, scan(QR));
        // After pause, five frames (about half a second) bring no code, yet the camera stays open,
        // unlike after finish.
        assertNull(scan(CODE_128, 5));
        assertNotNull(ScanFrames.openCamera());

        afterScan = session -> session.finish();
        picker.startScanning(false, null);
        assertEquals("CODE_128:300234ABCD12345", scan(CODE_128));
        // After finish the camera is closed from the engine, so the test waits for that rather
        // than checking at once.
        await(() -> ScanFrames.openCamera() == null);
    }

    @Test
    public void aCodeIsOutlinedWithBeepAndVibrationAndABadFrameShowsAnErrorUntilTheNextCode() throws Exception {
        assertEquals("QR_CODE:" + ASSET, scan(QR));
        Quadrilateral outline = (Quadrilateral) ScanFrames.field(ScanFrames.field(overlay, "gui"), "quad");
        assertEquals(lastCode.getLocation(), outline);
        // The corners lie on the code, which covers columns 265-375 and rows 185-295 of the frame.
        for (android.graphics.Point corner : new android.graphics.Point[]{outline.topLeft, outline.topRight,
                outline.bottomLeft, outline.bottomRight}) {
            // Each bound widens the code's span by three pixels on every side.
            assertTrue(corner.toString(), corner.x >= 262 && corner.x <= 378 && corner.y >= 182 && corner.y <= 298);
        }
        // The outline must span more than 60 of the code's 110 columns.
        assertTrue(Math.abs(outline.topLeft.x - outline.bottomRight.x) > 60);
        SoundPool sounds = (SoundPool) ScanFrames.field(ScanFrames.field(overlay, "feedback"), "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.beep));
        // The shadow vibrator records the duration of the last vibration, 300 ms per code.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());

        View message = picker.getChildAt(2);
        // A 16-byte buffer falls far short of the 460800 bytes a 640x480 NV21 frame needs, so the
        // engine shows error 1 in the message view.
        shadowOf(ScanFrames.openCamera()).invokePreviewCallback(new byte[16]);
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("Error 1: The frame holds no 640x480 image.",
                ((TextView) ScanFrames.field(message, "errorText")).getText().toString());
        assertEquals("CODE_128:300234ABCD12345", scan(CODE_128));
        // The next good code hides the message again.
        await(() -> message.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void theTorchButtonTurnsTheTorchOnAndOff() throws Exception {
        scan(QR);
        TorchButton torch = child(TorchButton.class);
        // The camera's settings outlive a reopen, so the flash is seen off before the first tap.
        await(() -> torch.getVisibility() == View.VISIBLE && Camera.Parameters.FLASH_MODE_OFF.equals(flashMode()));
        // The camera offers no torch mode, so the flash is kept on instead.
        torch.performClick();
        // The test pairs torch state 2 with flash on and state 1 with flash off.
        await(() -> EngineThread.getInstance().getTorchState() == 2 && flashMode().equals(Camera.Parameters.FLASH_MODE_ON));
        torch.performClick();
        await(() -> EngineThread.getInstance().getTorchState() == 1 && flashMode().equals(Camera.Parameters.FLASH_MODE_OFF));
    }

    private static String flashMode() {
        Camera camera = ScanFrames.openCamera();
        // A closed camera yields a mode that no check matches, so the awaits keep polling instead
        // of failing.
        return camera == null ? "" : camera.getParameters().getFlashMode();
    }

    @Test
    public void theSwitchButtonOpensTheFrontCamera() throws Exception {
        // The switch is offered where the device's profile locks the focus, as on a Nexus 4.
        stopPicker();
        ScanSettings settings = ScanSettings.create();
        settings.getProperties().put("override_device_model", "Nexus 4");
        startPicker(settings);
        scan(QR);
        ((BarcodePickerBase) overlay).setCameraSwitchVisibility(1);
        // The overlay is drawn once into an offscreen bitmap before the button's visibility is
        // checked.
        overlay.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        CameraSwapButton swap = child(CameraSwapButton.class);
        assertEquals(View.VISIBLE, swap.getVisibility());
        swap.performClick();
        // Camera id 1 is the front camera that addCameras registers. The engine must report the
        // same facing before a code is read through it.
        await(() -> ShadowCamera.getLastOpenedCameraId() == 1 && EngineThread.getInstance().getCameraFacing() == 1);
        assertEquals("CODE_128:300234ABCD12345", scan(CODE_128));
    }

    @Test
    public void pinchingZoomsTheCamera() throws Exception {
        LinkedBlockingQueue<Integer> zoom = new LinkedBlockingQueue<Integer>();
        picker.setPropertyChangeListener((id, value) -> {
            // Only property id 3 is collected, and the test expects 500 among those values.
            if (id == 3) {
                zoom.add(value);
            }
        });
        scan(QR);
        long down = SystemClock.uptimeMillis();
        // One finger goes down, then the second one with pointer index 1 shifted into the action,
        // 100 pixels apart. The moves then widen the gap to 150, 200, 250 and 300.
        overlay.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 100));
        overlay.onTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        for (int spread = 150; spread <= 300; spread += 50) {
            overlay.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, spread));
        }
        // Fingers spread to 1.5 times their distance zoom half way, reported as 500.
        await(() -> EngineThread.getInstance().getZoom() == 0.5f);
        assertTrue(zoom.contains(500));
    }

    /** Two fingers spread apart around the overlay's centre. */
    private MotionEvent touch(long down, int action, int spread) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            // For spread 100 the fingers sit at x 110 and 210 on row 240; for spread 150 they sit
            // at 85 and 235.
            at[i].x = 160 + (i == 0 ? -spread : spread) / 2f;
            at[i].y = 240;
        }
        // A first-down event carries only pointer 0; every later event carries both pointers.
        int pointers = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        // eventTime grows with spread, so each move comes later than the one before.
        return MotionEvent.obtain(down, down + spread, action, pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tappingFocusesTheCameraWhereTapped() throws Exception {
        scan(QR);
        long down = SystemClock.uptimeMillis();
        // The tap lands a quarter of the way across the overlay at mid-height, and the up event
        // follows 50 ms after the down.
        overlay.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, overlay.getWidth() / 4f, overlay.getHeight() / 2f, 0));
        overlay.onTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, overlay.getWidth() / 4f, overlay.getHeight() / 2f, 0));
        // Three more frames give the engine time to act on the tap before the camera is read.
        scan(QR, 3);
        Camera camera = ScanFrames.openCamera();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        Rect area = camera.getParameters().getFocusAreas().get(0).rect;
        // Camera1 focus areas use coordinates from -1000 to 1000. A centre below zero lies on the
        // negative x side, and a width of 500 is a quarter of the 2000-unit span.
        assertTrue(area.toString(), area.centerX() < 0 && area.width() == 500);
    }

    @Test
    public void onlyCodesInTheScanAreaAreDecoded() throws Exception {
        // By default the scan area is the middle fifth across the view, a band down the frame.
        assertNull(scan(ScanFrames.frame(BarcodeFormat.QR_CODE, ASSET, 110, 110, 120), 5));
        assertEquals("QR_CODE:" + ASSET, scan(QR));
    }

    @Test
    public void aNewScanListenerReplacesTheOldAndThePropertyListenerOutlivesAStop() throws Exception {
        picker.setOnScanListener(session -> scanned.add("new listener"));
        LinkedBlockingQueue<Integer> torchStates = new LinkedBlockingQueue<Integer>();
        picker.setPropertyChangeListener((id, value) -> {
            if (id == 0) {
                torchStates.add(value);
            }
        });
        picker.stopScanning(null);
        picker.startScanning(false, null);
        // Only the new listener hears of the code.
        assertEquals("new listener", scan(QR));
        // poll without a timeout returns null at once when nothing else was queued, which shows
        // the first listener was replaced.
        assertNull(scanned.poll());
        TorchButton torch = child(TorchButton.class);
        await(() -> torch.getVisibility() == View.VISIBLE);
        torch.performClick();
        // The property listener set before the stop still hears the torch change afterwards.
        await(() -> torchStates.contains(1));
    }
}
