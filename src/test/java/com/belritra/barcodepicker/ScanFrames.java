/*
 * Supplies fixtures for the picker tests: two shadow cameras, NV21 frames holding a real code
 * drawn by ZXing, and access to the camera the engine has open. push delivers a frame through that
 * camera's preview callback. field reads private state by reflection, and await polls a condition
 * while draining the main looper. Frames are always 640 by 480, with luminance first and neutral
 * chroma after it.
 */
package com.belritra.barcodepicker;

import android.hardware.Camera;
import android.os.Looper;

import com.belritra.barcodepicker.core.EngineThread;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test frames: real codes drawn by ZXing's writer into NV21 camera frames, pushed through
 * Robolectric's camera shadow into the camera the picker's engine opened.
 */
public class ScanFrames {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    /** Adds a back camera (sensor turned 90 degrees, as on phones) and a front camera. */
    public static void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * An NV21 frame with the code centred, its length along the frame's height, as a code held
     * across an upright phone lies on the sensor; the rest of the frame is white.
     */
    public static byte[] frame(BarcodeFormat format, String text, int length, int breadth) {
        return frame(format, text, length, breadth, WIDTH / 2);
    }

    /** The same, centred at column centerX of the frame. */
    public static byte[] frame(BarcodeFormat format, String text, int length, int breadth, int centerX) {
        BitMatrix code;
        try {
            // A margin hint of 2 keeps a quiet zone inside the matrix. Any encoding failure
            // becomes an unchecked exception, so callers need no throws clause.
            code = new MultiFormatWriter().encode(text, format, length, breadth,
                    Collections.singletonMap(EncodeHintType.MARGIN, 2));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // NV21 holds a full-size luminance plane followed by a half-size interleaved chroma plane:
        // 307200 plus 153600, 460800 bytes in all.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        // Luma 255 makes the background white.
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 255);
        // Chroma 128 is neutral, so only the dark code pixels differ from the background.
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        // The code is drawn turned a quarter turn: matrix column x becomes frame row top + x, and
        // matrix row y becomes frame column left + height - 1 - y. If the writer returns the
        // requested size, a 110x110 QR at centreX 320 gives left 265 and top 185, and a 320x60
        // Code 128 gives left 290 and top 80.
        int left = centerX - code.getHeight() / 2;
        int top = (HEIGHT - code.getWidth()) / 2;
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) {
                if (code.get(x, y)) {
                    nv21[(top + x) * WIDTH + left + code.getHeight() - 1 - y] = 0;
                }
            }
        }
        return nv21;
    }

    /** The camera the engine has open, or null. */
    public static Camera openCamera() {
        // The engine's camera field holds a controller, whose own camera field holds the
        // android.hardware.Camera. Null at either step yields null.
        Object controller = field(EngineThread.getInstance(), "camera");
        return controller == null ? null : (Camera) field(controller, "camera");
    }

    /** Pushes a copy of the frame into the open camera, as its preview callback delivers it. */
    public static void push(byte[] frame) {
        // The clone gives every delivery its own buffer, so the static frames in the tests are
        // never handed out directly.
        shadowOf(openCamera()).invokePreviewCallback(frame.clone());
    }

    /** A private field of the library, for what the tests check but no API hands out. */
    public static Object field(Object owner, String name) {
        // The search walks from the runtime class up through its superclasses, so fields declared
        // in a base class are found. A name found nowhere throws IllegalArgumentException.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Waits up to two seconds for the condition, running the main looper meanwhile. */
    public static void await(BooleanSupplier condition) throws Exception {
        // The loop runs up to 100 rounds of a 20 ms sleep, idling the main looper each time. A
        // final check then fails the test if the condition still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
