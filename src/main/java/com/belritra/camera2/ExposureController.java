/*
 * Applies exposure compensation together with a matching tone curve as a CaptureStrategy.
 * supportsExposureCompensation accepts a camera only if its AE compensation range has distinct
 * bounds, a step is known and the contrast-curve tonemap mode exists. setExposureCompensation
 * picks a model-dependent default when no value is given. It then installs a configurator on the
 * default request that converts the value into steps within the range, derives a gain of two to
 * the power of the applied EV, and sets a tone curve built from that gain on all three color
 * channels.
 */
package com.belritra.camera2;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.TonemapCurve;
import android.os.Build;
import android.util.Range;
import android.util.Rational;

import java.util.Arrays;
import java.util.Locale;

import com.belritra.camera.ClampedRatioUtil;
import com.belritra.camera.profile.CameraConfig;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ExposureController implements CaptureStrategy {

    /**
     * A range such as [0, 0] means compensation cannot be changed, so the result is false.
     */
    static boolean supportsExposureCompensation(CameraCharacteristics characteristics) {
        Range<Integer> range = characteristics.get(
            CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE
        );
        Rational step = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        if (range == null || step == null || range.getUpper() == null || range.getLower() == null) {
            return false;
        } else {
            return !range.getUpper().equals(range.getLower()) && supportsContrastCurve(characteristics);
        }
    }

    /**
     * The table holds interleaved (input, output) pairs, and only the inputs are scaled. With
     * exposureValue 0.25, input 0.25 already reaches output 1.0, so the curve brightens by the
     * inverse of the exposure gain. A gain above one scales by one, since inputs end at 1.0.
     */
    private float[] createToneCurve(float exposureValue) {
        float[] lut = {
                0.0f, 0.0f,
                0.0667f, 0.2920f,
                0.1333f, 0.4002f,
                0.2000f, 0.4812f,
                0.2667f, 0.5484f,
                0.3333f, 0.6069f,
                0.4000f, 0.6594f,
                0.4667f, 0.7072f,
                0.5333f, 0.7515f,
                0.6000f, 0.7928f,
                0.6667f, 0.8317f,
                0.7333f, 0.8685f,
                0.8000f, 0.9035f,
                0.8667f, 0.9370f,
                0.9333f, 0.9691f,
                1.0000f, 1.0000f
        };
        // Only even indexes, the inputs, are scaled; the outputs keep their values.
        for (int i = 0; i < lut.length; i += 2) {
            lut[i] *= Math.min(exposureValue, 1.0f);
        }
        // This model gets an additional, unscaled end point.
        if (Build.MODEL.equals("HUAWEI VNS-L31")) {
            // After scaling, the last listed point is (gain, 1.0); this appends (1.0, 1.0) so the
            // curve also reaches input 1.0.
            lut = Arrays.copyOf(lut, lut.length + 2);
            lut[lut.length - 2] = 1.0f;
            lut[lut.length - 1] = 1.0f;
        }
        return lut;
    }

    private static boolean supportsContrastCurve(CameraCharacteristics characteristics) {
        int[] modes = characteristics.get(CameraCharacteristics.TONEMAP_AVAILABLE_TONE_MAP_MODES);
        if (modes != null) {
            for (int mode : modes) {
                if (mode == CameraCharacteristics.TONEMAP_MODE_CONTRAST_CURVE) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onCaptureStarted(CaptureRequest request, long timeStamp) { }

    @Override
    public void setExposureCompensation(final CameraDevice device, final Float value) {
        // Without a value, -2 EV is used, or -1 EV on the Galaxy S6 series.
        float adjustment = -2.0f;
        if (CameraConfig.isGalaxyS6Series(Build.MODEL.toLowerCase(Locale.ENGLISH))) {
            adjustment = -1.0f;
        }
        final float compensation = value != null ? value : adjustment;
        device.configureDefaultRequest(new CameraDevice.RequestConfigurator() {
            @Override
            public void configure(CaptureRequest.Builder builder) {
                // Characteristics are read when the configurator runs, not when this method is
                // called.
                CameraCharacteristics characteristics = device.getCharacteristics();
                Range<Integer> range = characteristics.get(
                        CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE
                );
                Rational step = characteristics.get(
                        CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP
                );
                // Without a range or step the builder is left unchanged, including its tone map
                // mode.
                if (range != null && step != null) {
                    float stepValue = step.floatValue();
                    int exposureCompensation = ClampedRatioUtil.roundRatioClamped(
                            compensation,
                            stepValue,
                            range.getLower(),
                            range.getUpper()
                    );
                    builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposureCompensation);
                    // Gain is two to the applied EV, so -6 steps of 1/3 EV give 2^-2 = 0.25, which
                    // createToneCurve uses to scale the inputs.
                    float gain = (float) Math.pow(2.0, exposureCompensation * stepValue);
                    float[] points = createToneCurve(gain);
                    builder.set(
                            CaptureRequest.TONEMAP_MODE,
                            CameraCharacteristics.TONEMAP_MODE_CONTRAST_CURVE
                    );
                    // The same points serve red, green and blue, so the curve changes brightness
                    // but not color balance.
                    TonemapCurve curve = new TonemapCurve(points, points, points);
                    builder.set(CaptureRequest.TONEMAP_CURVE, curve);
                }
            }
        });
    }
}
