/*
 * Drives the picker through its camera2 path. One shadow back camera is described and the camera2
 * property is switched on; the test then waits for the engine's controller, the open device and a
 * first capture request before handing it images. A scan listener that blocks on code T-1 lets the
 * test turn the torch on while an image is waiting. It then checks that the waiting image is
 * dropped, the request switches to torch flash, and the next image is decoded. Removing the camera
 * last makes the torch toggle fail and show the picker's error message.
 */
package com.belritra.camera2;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.util.Range;
import android.util.Rational;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.belritra.barcodepicker.BarcodePicker;
import com.belritra.barcodepicker.ScanFrames;
import com.belritra.barcodepicker.controls.TorchButton;
import com.belritra.barcodepicker.core.EngineThread;
import com.belritra.barcodepicker.settings.ScanSettings;
import com.belritra.recognition.Barcode;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowTotalCaptureResult;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static com.belritra.barcodepicker.ScanFrames.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picker on camera2: Robolectric opens the camera and its session but produces no images, so
 * the test hands YUV images to the device's capture listener on the camera's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class Camera2PathTest {

    @Test
    public void aPickerOnCamera2DecodesItsImagesAndTurnsTheTorch() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // The sensor orientation matches the back camera that ScanFrames.addCameras registers for
        // Camera1.
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        // Only continuous-picture autofocus is offered.
        shadowOf(back).set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES,
                new int[]{CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
        // The camera compensates exposure in steps of 1 EV with a tone curve.
        shadowOf(back).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<Integer>(-2, 2));
        shadowOf(back).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 1));
        // A contrast-curve tonemap mode is offered, and the test later waits for a request that
        // carries a TONEMAP_CURVE.
        shadowOf(back).set(CameraCharacteristics.TONEMAP_AVAILABLE_TONE_MAP_MODES,
                new int[]{CameraCharacteristics.TONEMAP_MODE_CONTRAST_CURVE});
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // The camera is registered under id 0 in the shadow manager, and removing that id at the
        // end is what makes reopening fail.
        shadowOf(manager).addCamera("0", back);

        ScanSettings settings = ScanSettings.create();
        settings.getProperties().put("enable_camera2_api", 1);
        // One step brighter than the camera's own exposure.
        settings.getOverrides().put("exposureTargetBias", 1f);
        BarcodePicker picker = new BarcodePicker(activity, settings);
        activity.setContentView(picker);
        LinkedBlockingQueue<String> scanned = new LinkedBlockingQueue<String>();
        // busy holds the listener on T-1 for up to five seconds, until the test counts it down
        // after clicking the torch.
        CountDownLatch busy = new CountDownLatch(1);
        picker.setOnScanListener(session -> {
            for (Barcode code : session.getNewCodes()) {
                scanned.add(code.getSymbology() + ":" + code.getData());
            }
            // The listener takes its time over the code T-1.
            if (session.getNewCodes().get(0).getData().equals("T-1")) {
                try {
                    busy.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        picker.startScanning(false, null);
        TextureView preview = (TextureView) picker.getChildAt(0);
        // A 320x480 surface texture is reported to the picker's own listener, which gives the
        // picker a surface to open the camera with.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);

        // The test waits for the controller, then for the device to open, then for a request,
        // before any image is captured.
        await(() -> ScanFrames.field(EngineThread.getInstance(), "camera") instanceof Camera2Controller);
        Camera2Controller controller = (Camera2Controller) ScanFrames.field(EngineThread.getInstance(), "camera");
        // CameraDevice comes from this package; the test uses its request, listener and post.
        CameraDevice device = (CameraDevice) ScanFrames.field(controller, "cameraDevice");
        await(device::isOpen);
        await(() -> device.request != null && device.request.get(CaptureRequest.TONEMAP_CURVE) != null);

        capture(device, ScanFrames.frame(BarcodeFormat.CODE_128, "300234ABCD12345", 320, 60),
                CaptureResult.FLASH_STATE_READY);
        assertEquals("CODE_128:300234ABCD12345", scanned.poll(5, TimeUnit.SECONDS));

        TorchButton torch = null;
        ViewGroup overlay = picker.getOverlayView();
        for (int i = 0; i < overlay.getChildCount(); i++) {
            // Keeps the last TorchButton among the overlay's children, or null if there is none.
            torch = overlay.getChildAt(i) instanceof TorchButton ? (TorchButton) overlay.getChildAt(i) : torch;
        }
        TorchButton button = torch;
        await(() -> button.getVisibility() == View.VISIBLE);
        // While the listener is busy with T-1, an image comes and the torch is turned on: the torch
        // reopens the camera, the waiting image is dropped, and the next image is read.
        capture(device, ScanFrames.frame(BarcodeFormat.QR_CODE, "T-1", 100, 100), CaptureResult.FLASH_STATE_READY);
        // poll returns once T-1 is queued, even though the listener is still blocked after adding
        // it.
        assertEquals("QR_CODE:T-1", scanned.poll(5, TimeUnit.SECONDS));
        // T-2 arrives while the listener is still held on T-1.
        capture(device, ScanFrames.frame(BarcodeFormat.QR_CODE, "T-2", 100, 100), CaptureResult.FLASH_STATE_READY);
        button.performClick();
        // The listener is released only after the click, so the torch's reopen comes while T-2 is
        // still waiting.
        busy.countDown();
        await(() -> Integer.valueOf(CaptureRequest.FLASH_MODE_TORCH).equals(device.request.get(CaptureRequest.FLASH_MODE)));
        capture(device, ScanFrames.frame(BarcodeFormat.QR_CODE, "T-3", 100, 100), CaptureResult.FLASH_STATE_FIRED);
        // The queue is first in, first out, so receiving T-3 here shows T-2 was never reported.
        assertEquals("QR_CODE:T-3", scanned.poll(5, TimeUnit.SECONDS));
        await(() -> EngineThread.getInstance().getTorchState() == 2);

        // With the camera gone, turning the torch off cannot reopen it, and the picker says so.
        shadowOf(manager).removeCamera("0");
        // The camera is gone from the manager, so the reopen this click needs cannot succeed.
        button.performClick();
        View message = picker.getChildAt(2);
        await(() -> message.getVisibility() == View.VISIBLE);
    }

    /** Hands a YUV_420_888 image with the frame's luminance to the device's listener, with its result. */
    private static void capture(CameraDevice device, byte[] nv21, int flashState) {
        TotalCaptureResult result = ShadowTotalCaptureResult.newTotalCaptureResult();
        shadowOf(result).set(CaptureResult.FLASH_STATE, flashState);
        // Each chroma plane is a quarter of the luma size, 76800 bytes, filled with neutral 128.
        byte[] chroma = new byte[ScanFrames.WIDTH * ScanFrames.HEIGHT / 4];
        Arrays.fill(chroma, (byte) 128);
        // The luma plane is the first 307200 bytes of the NV21 frame. Both chroma planes share one
        // array, with a row stride of 320 and a pixel stride of 1.
        Image.Plane[] planes = {plane(Arrays.copyOf(nv21, ScanFrames.WIDTH * ScanFrames.HEIGHT), ScanFrames.WIDTH),
                plane(chroma, ScanFrames.WIDTH / 2), plane(chroma, ScanFrames.WIDTH / 2)};
        Image image = new Image() {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return ScanFrames.WIDTH;
            }

            @Override
            public int getHeight() {
                return ScanFrames.HEIGHT;
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Plane[] getPlanes() {
                return planes;
            }

            @Override
            public void close() {
            }
        };
        // The listener call goes through device.post instead of running directly on the test
        // thread.
        device.post(() -> device.listener.onImageCaptured(image, result));
    }

    private static Image.Plane plane(byte[] bytes, int rowStride) {
        return new Image.Plane() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return 1;
            }

            @Override
            public ByteBuffer getBuffer() {
                // A fresh wrapper on every call means each reader starts at position 0.
                return ByteBuffer.wrap(bytes);
            }
        };
    }
}
