/*
 * Checks that CameraConfig.createForDevice picks a profile from the model string, and that each
 * profile sets the expected exposure, frame rate, flash mode and focus options.
 */
package com.belritra.camera.profile;

import android.content.Context;
import android.hardware.Camera;

import com.belritra.barcodepicker.ScanFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraConfigTest {

    @Test
    public void theDeviceModelPicksTheCameraTuning() {
        // Camera.open(0) below needs the shadow cameras this registers.
        ScanFrames.addCameras();
        Context context = RuntimeEnvironment.getApplication();
        // One Parameters object is reused for every profile, so each assertion reads what the last
        // applyParameters call wrote.
        Camera.Parameters params = Camera.open(0).getParameters();

        // A Galaxy S5 keeps exposure at -1 EV or above (two steps of 0.5), other phones at 0.
        CameraConfig s5 = CameraConfig.createForDevice(context, "SAMSUNG-SM-G900A ");
        assertTrue(s5 instanceof GalaxyS5Profile);
        s5.applyParameters(params, -3f);
        assertEquals(-2, params.getExposureCompensation());
        CameraConfig generic = CameraConfig.createForDevice(context, "Pixel 7");
        generic.applyParameters(params, -3f);
        assertEquals(0, params.getExposureCompensation());
        // The generic profile reports the flash as on for these shadow parameters.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, generic.getFlashMode(params));
        assertTrue(generic.supportsTouchFocus() && generic.shouldShowSwitch());

        // The M100 glasses have no flash; a Nexus 5 keeps a fixed frame rate.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraConfig.createForDevice(context, "M100").getFlashMode(params));
        CameraConfig.createForDevice(context, "Nexus 5").applyParameters(params, 0f);
        int[] fps = new int[2];
        params.getPreviewFpsRange(fps);
        // getPreviewFpsRange fills in the minimum and the maximum, and equal values mean a fixed
        // rate.
        assertEquals(fps[0], fps[1]);

        // Phase-detection phones focus where tapped; the test name asks for a first focus.
        assertTrue(CameraConfig.createForDevice(context, "SM-G930F") instanceof GalaxyS7Profile);
        // The same model string yields a profile that reports no touch focus.
        assertFalse(CameraConfig.createForDevice(context, "SM-G930F").supportsTouchFocus());
        assertTrue(CameraConfig.createForDevice(context, "belritra-phase_af-initial_trigger").isInitialFocusRequired());
    }
}
