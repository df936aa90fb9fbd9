/*
 * Chooses a device-specific camera configuration from a normalized model name and holds the
 * per-device flags that the camera code reads through getters. createForDevice normalizes the name
 * and walks an ordered chain of matchers. The first match picks a subclass; with no match it falls
 * through to GenericProfile, whose options are built from the model lists. Subclasses implement
 * applyParameters to write exposure and fps settings into Camera.Parameters, mostly through the
 * shared static helpers below. Camera ids and continuous-focus support are worked out once per
 * instance at construction, while four public static flags act as overrides shared by every
 * instance.
 */
package com.belritra.camera.profile;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belritra.barcodepicker.settings.ScanSettings;
import com.belritra.camera.ClampedRatioUtil;
import com.belritra.camera.resolution.DefaultResolution;
import com.belritra.camera.resolution.ResolutionStrategy;

import java.util.List;
import java.util.Locale;

/**
 * Determine camera settings for various Android devices.
 */
public abstract class CameraConfig {

    /**
     * These initial values last only until the constructor body runs, which overwrites every
     * option-driven field; only continuousSupported and the two camera ids keep what their
     * initializers compute.
     */
    private boolean largeScreen = false;
    private boolean noFlash = false;
    private boolean sceneMode = false;
    private boolean smoothFocus = false;
    private boolean fpsLocked = false;
    private float exposureFloor = 0;
    private boolean autoFocusEnabled = true;
    /**
     * Requires API 14 or later and a build that isCyanogenMod does not flag. It is evaluated once
     * per instance, before the constructor body.
     */
    private boolean continuousSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
            && !isCyanogenMod();
    /**
     * Both ids are found by querying the Camera API while the instance is being built; -1 means no
     * camera faces that way, which hasFrontCamera and hasBackCamera test.
     */
    private int frontCameraId = findFrontCameraId();
    private int backCameraId = findBackCameraId();

    /**
     * These flags are static, so they are shared by all configurations. isContinuousFocusSupported
     * reads them on each call, so a change applies to configurations that already exist.
     */
    public static boolean continuousOverride = false;
    public static boolean continuousDisabled = false;

    /**
     * Static preview choices for Camera1: a TextureView when forced (and a SurfaceView is not),
     * a SurfaceView otherwise.
     */
    public static boolean forceTextureView = false;
    public static boolean forceSurfaceView = false;

    /**
     * Defaults match the field defaults above; the two-argument constructor copies all six values
     * into the configuration.
     */
    public static class ProfileOptions {
        boolean noFlash = false;
        boolean sceneMode = false;
        boolean smoothFocus = false;
        float exposureFloor = 0;
        boolean autoFocusEnabled = true;
        boolean fpsLocked = false;
    }

    /**
     * Create a new camera configuration for a certain device.
     *
     * @param context    the Android context where we are working in.
     * @param deviceName Android device model name.
     * @return The camera configuration for the device.
     */
    public static CameraConfig createForDevice(final Context context, String deviceName) {
        // Normalizes the name before any matching: English-locale lowercasing keeps the result
        // independent of the device locale, every occurrence of samsung- is removed, and
        // whitespace is trimmed. For example, SAMSUNG-SM-G925F becomes sm-g925f.
        deviceName = deviceName.toLowerCase(Locale.ENGLISH).replace("samsung-", "").trim();
        CameraConfig config;
        // Order matters because the first matching branch wins. sm-g925f matches none of the
        // earlier tests, reaches isGalaxyS6Edge and gets GalaxyS6EdgeProfile. sm-g891a passes
        // isGalaxyS6Series, which only accepts exactly sm-g891, and lands on
        // GalaxyS7ActiveProfile.
        if (deviceName.startsWith("sm-t320")) {
            config = new SharpnessDisabledProfile(context);
        } else if (deviceName.startsWith("sm-t365")) {
            config = new GalaxyTabProfile(context);
        } else if (deviceName.startsWith("sm-g388")) {
            config = new GalaxyLegacyProfile(context, -2);
        } else if (deviceName.startsWith("i9000")) {
            config = new GalaxyLegacyProfile(context, -1);
        } else if (isGalaxyS5Variant(deviceName)) {
            config = new GalaxyS5Profile(context);
        } else if (isGalaxyCore(deviceName)) {
            config = new ContinuousFpsProfile(context);
        } else if (isGoogleGlass(deviceName)) {
            config = new GoogleGlassProfile(context, deviceName);
        } else if (isNexus5(deviceName)) {
            config = new NexusProfile(context);
        } else if (isNexus6P(deviceName)) {
            config = new NexusProfile(context);
        } else if (isGalaxyS6Edge(deviceName)) {
            config = new GalaxyS6EdgeProfile(context, deviceName);
        } else if (isGalaxyS6Series(deviceName)) {
            config = new GalaxyS7Profile(context, deviceName);
        } else if (isGalaxyS7Active(deviceName)) {
            config = new GalaxyS7ActiveProfile(context, deviceName);
        } else if (isGalaxyS8Series(deviceName)) {
            config = new GalaxyS8Profile(context, deviceName);
        } else if (isGalaxyJ3(deviceName)) {
            config = new Sdk23Profile(context);
        } else if (isGalaxyAce(deviceName)) {
            config = new Sdk23GpuProfile(context);
        } else if (isGalaxyNote8(deviceName)) {
            config = new GalaxyNote8Profile(context, deviceName);
        } else if (deviceName.equals("m100")) {
            config = new M100Profile(context);
        } else if (deviceName.equals("moto g (4)") || deviceName.equals("motog3")) {
            config = new SharpnessStringProfile(context);
        } else if (isScanpalEda50(deviceName)) {
            config = new Sdk23BasicProfile(context);
        } else if (deviceName.equals("belritra-phase_af") || deviceName.equals("belritra-phase_af-initial_trigger")) {
            config = new PhaseAfProfile(context, deviceName);
        } else {
            // Every model without its own profile gets here. Flash is off for three models, scene
            // mode is on except for the listed Xperia models, and smooth focus is always on. The
            // exposure floor is -1 for the listed Samsung families. Auto focus is off for J5,
            // Nexus 4 and Note 5, and forceSceneMode is set only for J5.
            GenericProfile.GenericProfileOptions options = new GenericProfile.GenericProfileOptions();
            options.noFlash = deviceName.equals("gt-p1000") || deviceName.equals("htc one x") ||
                    deviceName.startsWith("sm-g355");
            options.sceneMode = !isXperiaDevice(deviceName);
            options.smoothFocus = true;
            if (isLegacyGalaxy(deviceName) || isGalaxyS4Family(deviceName) ||
                    isGalaxyS5Variant(deviceName) || isGalaxyS6Variant(deviceName)) {
                options.exposureFloor = -1;
            }
            options.autoFocusEnabled = !(isGalaxyJ5(deviceName) || isNexus4(deviceName) || isGalaxyNote5(deviceName));
            options.fpsLocked = false;
            options.forceSceneMode = isGalaxyJ5(deviceName);

            // These overrides run after the defaults above, so they win. Any name with this prefix
            // turns scene mode off, and the one exact name also turns auto focus off, which makes
            // isFocusLocked return true.
            if (deviceName.startsWith("belritra-default-continuous")) {
                options.sceneMode = false;
            }
            if (deviceName.equals("belritra-default-continuous-custom_metering_disabled")) {
                options.autoFocusEnabled = false;
            }

            config = new GenericProfile(context, options);
        }
        return config;
    }

    /**
     * Among supported ranges whose maximum is at most maxFps, keeps the highest maximum and, on a
     * tie, the lower minimum. With ranges [15000,30000], [30000,30000] and [7000,24000] and maxFps
     * 30000, it sets [15000,30000]. An empty list, or one where no range qualifies, leaves params
     * unchanged.
     */
    protected static void applyMaxFpsRange(Camera.Parameters params, int maxFps) {
        List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();
        if (fpsRanges.size() != 0) {
            int[] chosenRange = null;
            for (int[] range : fpsRanges) {
                if (range[1] <= maxFps) {
                    if (chosenRange == null
                            || range[1] > chosenRange[1]
                            || (range[1] == chosenRange[1] && range[0] < chosenRange[0])) {
                        chosenRange = range;
                    }
                }
            }
            if (chosenRange != null) {
                params.setPreviewFpsRange(chosenRange[0], chosenRange[1]);
            }
        }
    }

    /**
     * Same filter as applyMaxFpsRange, but a tie on the maximum keeps the higher minimum. From
     * [15000,30000] and [30000,30000] it picks [30000,30000]. With ranges [7000,24000] and
     * [15000,30000] and maxFps 25000, it picks [7000,24000]; preferFixed then sets [24000,24000]
     * instead.
     */
    protected static void applyFpsRange(Camera.Parameters params, int maxFps, boolean preferFixed) {
        List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();
        if (fpsRanges.size() != 0) {
            int[] chosenRange = null;
            for (int[] range : fpsRanges) {
                if (range[1] <= maxFps) {
                    if (chosenRange == null
                            || range[1] > chosenRange[1]
                            || (range[1] == chosenRange[1] && range[0] > chosenRange[0])) {
                        chosenRange = range;
                    }
                }
            }
            if (chosenRange != null) {
                if (preferFixed) {
                    params.setPreviewFpsRange(chosenRange[1], chosenRange[1]);
                } else {
                    params.setPreviewFpsRange(chosenRange[0], chosenRange[1]);
                }
            }
        }
    }

    /**
     * The screen layout size must be LARGE or above, and the display density must also be one of
     * the four listed values. A large layout with any other density returns false.
     */
    private static boolean isLargeScreen(Context context) {
        boolean isLargeScreen = (context.getResources().getConfiguration().
                screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isLargeScreen) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            isLargeScreen = metrics.densityDpi == 240 || metrics.densityDpi == 160
                            || metrics.densityDpi == 213 || metrics.densityDpi == 320;
        }
        return isLargeScreen;
    }

    /**
     * If true the device is unsupported.
     *
     * @return always false
     */
    public static boolean isUnsupportedDevice() {
        return false;
    }

    /**
     * Check if the device is one of the Samsung Galaxy S5 variants.
     *
     * @param deviceName The device name
     * @return if the device matches the Galaxy S5 variants.
     */
    public static boolean isGalaxyS5Variant(String deviceName) {
        return isGalaxyS5Family(deviceName) || deviceName.startsWith("sm-g870")
                || deviceName.startsWith("sm-g800");
    }

    public static boolean isGalaxyS8Series(String deviceName) {
        return deviceName.startsWith("sm-g950") || deviceName.startsWith("sm-g955") ||
                deviceName.startsWith("sm-g892");
    }

    public static boolean isGalaxyS6Series(String deviceName) {
        return deviceName.startsWith("sm-g930") || deviceName.startsWith("sm-g935") ||
                deviceName.equals("sm-g891");
    }

    /**
     * Checked in createForDevice before isGalaxyS6Series. It mixes prefix matches with the exact
     * name 404sc.
     */
    public static boolean isGalaxyS6Edge(String deviceName) {
        return deviceName.startsWith("sm-g925") || deviceName.equals("404sc") ||
                deviceName.startsWith("sm-g928") || deviceName.startsWith("sm-g987");
    }

    public static boolean isGalaxyS7Active(String deviceName) {
        return deviceName.equals("sm-g891a");
    }

    private static boolean isNexus5(String deviceName) {
        return deviceName.equals("nexus 5");
    }

    private static boolean isNexus6P(String deviceName) {
        return deviceName.equals("nexus 6p");
    }

    private static boolean isScanpalEda50(String deviceName) {
        return deviceName.equals("scanpal eda50");
    }

    private static boolean isGalaxyNote8(String deviceName) {
        return deviceName.startsWith("sm-n950");
    }

    private static boolean isGalaxyAce(String deviceName) {
        return deviceName.startsWith("gt-s536");
    }

    private static boolean isGalaxyJ5(String deviceName) {
        return deviceName.startsWith("sm-j50") || deviceName.startsWith("sm-j51");
    }

    private static boolean isGalaxyJ3(String deviceName) {
        return deviceName.startsWith("sm-j3109") || deviceName.startsWith("sm-j320");
    }

    private static boolean isGalaxyNote5(String deviceName) {
        return deviceName.startsWith("sm-n920");
    }

    private static boolean isGalaxyCore(String deviceName) {
        return deviceName.startsWith("sm-g350");
    }

    private static boolean isGalaxyS5Family(String deviceName) {
        return deviceName.startsWith("sm-g900") || deviceName.startsWith("gt-i9600");
    }

    private static boolean isGalaxyS6Variant(String deviceName) {
        return deviceName.startsWith("sm-g925") || deviceName.startsWith("sm-g920")
                || deviceName.equals("scv31") || deviceName.equals("404sc")
                || deviceName.equals("sm-g890a");
    }

    /**
     * Case-sensitive substring checks on the os.version system property and Build.HOST. The
     * continuousSupported initializer calls this once per instance.
     */
    private boolean isCyanogenMod() {
        return System.getProperty("os.version").contains("cyanogenmod")
                || Build.HOST.contains("cyanogenmod");
    }

    private static boolean isGalaxyS4Family(String modelName) {
        return modelName.equals("gt-i9500") || modelName.equals("gt-i9502") || modelName.equals("gt-i9505")
                || modelName.equals("sc-04e") || modelName.equals("sch-i545") || modelName.equals("sch-i959")
                || modelName.equals("sch-r970") || modelName.equals("sgh-i337") || modelName.equals("sgh-m919")
                || modelName.equals("shv-e300k") || modelName.equals("shv-e300s") || modelName.equals("sph-l720");
    }


    /**
     * Mixes prefix, suffix and exact matches. The two endsWith tests also accept names with
     * leading text, such as samsung-sgh-i717, and every test expects a lowercase name.
     */
    public static boolean isOldSamsungDevice(String modelName) {
        return modelName.startsWith("gt-n7000") || modelName.startsWith("gt-n7005")
                || modelName.startsWith("shv-e160") || modelName.endsWith("sgh-i717")
                || modelName.equals("sc-05d") || modelName.endsWith("sgh-t879")
                || modelName.equals("gt-i9220") || modelName.equals("gt-i9228")
                || modelName.equals("sch-i889");
    }

    private static boolean isXperiaDevice(String modelName) {
        return modelName.equals("501so")
                || modelName.equals("e6603")
                || modelName.equals("e6653")
                || modelName.equals("so-01h")
                || modelName.equals("sov32")

                || modelName.equals("e5803")
                || modelName.equals("e5823")
                || modelName.equals("so-02h")

                || modelName.equals("e6853")
                || modelName.equals("so-03h")

                || modelName.equals("e6833")
                || modelName.equals("e6883")
                || modelName.equals("e6633")
                || modelName.equals("e6683");
    }

    private static boolean isLegacyGalaxy(String modelName) {
        return modelName.equals("sgh-t999") || modelName.equals("sch-i535")
                || modelName.equals("sph-l710t") || modelName.equals("sgh-i748")
                || modelName.equals("gravity") || modelName.equals("sch-l710")
                || modelName.equals("sph-l710") || modelName.equals("sc-06d")
                || modelName.equals("gravityquad") || modelName.equals("shv-e210s")
                || modelName.equals("sch-r530m") || modelName.equals("gt-i9300t")
                || modelName.equals("shv-e210k") || modelName.equals("gt-i9300")
                || modelName.equals("sch-s968c") || modelName.equals("gt-i9305")
                || modelName.equals("sgh-t999n") || modelName.equals("shv-e210l")
                || modelName.equals("sch-i939") || modelName.equals("sgh-t999v")
                || modelName.equals("sch-r530c") || modelName.equals("sc-03e")
                || modelName.equals("sch-s960l") || modelName.equals("sgh-t999l")
                || modelName.equals("sch-r530u") || modelName.equals("sgh-i747m")
                || modelName.equals("gt-i9308") || modelName.equals("gt-i9305t")
                || modelName.equals("sch-i939d") || modelName.equals("sch-r530x")
                || modelName.equals("sgh-i747") || modelName.equals("shw-m440s")
                || modelName.equals("sch-i535pp") || modelName.equals("gt-i9305n");
    }

    private static boolean isNexus4(String deviceName) {
        return deviceName.equals("nexus 4");
    }

    private static boolean isGoogleGlass(String deviceName) {
        return deviceName.startsWith("glass");
    }

    /**
     * Returns the first index whose camera faces back. An exception for one index is printed and
     * the loop goes on to the next, and the method returns -1 when no index matches.
     */
    private static int findBackCameraId() {
        int num = Camera.getNumberOfCameras();
        for (int i = 0; i < num; i++) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same scan as findBackCameraId, but for the first front-facing camera.
     */
    private static int findFrontCameraId() {
        int num = Camera.getNumberOfCameras();
        for (int i = 0; i < num; i++) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The Camera API takes an integer index in [min, max], where the exposure in EV is the index
     * times step. With a step of 0.5, -1 EV corresponds to index -2. The requested EV, the step
     * and both bounds go to ClampedRatioUtil.roundRatioClamped, and its result is set as the
     * index.
     */
    public static void applyExposureCompensation(Camera.Parameters params, float exposureCompensation) {
        int min = params.getMinExposureCompensation();
        int max = params.getMaxExposureCompensation();
        float step = params.getExposureCompensationStep();
        params.setExposureCompensation(ClampedRatioUtil.roundRatioClamped(exposureCompensation, step, min, max));
    }

    /**
     * Uses ProfileOptions defaults: flash not forced off, scene mode and smooth focus off, floor
     * 0, auto focus on, fps not locked.
     */
    CameraConfig(Context context) {
        this(context, new ProfileOptions());
    }

    /**
     * largeScreen is taken from the context; every other value is copied from options.
     */
    CameraConfig(Context context, ProfileOptions options) {
        largeScreen = isLargeScreen(context);
        noFlash = options.noFlash;
        sceneMode = options.sceneMode;
        smoothFocus = options.smoothFocus;
        exposureFloor = options.exposureFloor;
        autoFocusEnabled = options.autoFocusEnabled;
        fpsLocked = options.fpsLocked;
    }

    /**
     * Apply the device-specific parameters into the provided Camera.Parameters object.
     */
    public abstract void applyParameters(Camera.Parameters params, float exposureCompensation);

    /**
     * Does nothing by default; Sdk23Profile and Sdk23GpuProfile override it to adjust the scan
     * settings.
     */
    public void applyPickerSettings(ScanSettings scanSettings) {
    }

    /**
     * Returns DefaultResolution unless a profile overrides it, as GoogleGlassProfile does with
     * HighResolution.
     */
    public ResolutionStrategy createResolutionStrategy() {
        return new DefaultResolution();
    }

    /**
     * continuousDisabled only suppresses the per-instance result, while continuousOverride forces
     * true on API 14 and later whatever the other flags say. On a CyanogenMod build,
     * continuousSupported is false, so only the override can make this true.
     */
    public final boolean isContinuousFocusSupported() {
        return (continuousSupported && !continuousDisabled) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && continuousOverride);
    }

    public boolean supportsTouchFocus() {
        return false;
    }

    public boolean hasFrontCamera() {
        return frontCameraId >= 0;
    }

    public boolean hasBackCamera() {
        return backCameraId >= 0;
    }

    /**
     * A direction of 0 selects the back camera; any other value selects the front camera.
     */
    public boolean isCameraAvailable(int scannerDirection) {
        return scannerDirection == 0 ? hasBackCamera() : hasFrontCamera();
    }

    /**
     * @return The camera id for the front camera.
     */
    public int getFrontCameraId() {
        return frontCameraId;
    }

    public int getBackCameraId() {
        return backCameraId;
    }

    /**
     * A noFlash profile always gets off. Otherwise torch is preferred, then on, and off is used
     * when the supported list is null or offers neither.
     */
    public String getFlashMode(Camera.Parameters params) {
        String flashMode;
        if (noFlash) {
            flashMode = Camera.Parameters.FLASH_MODE_OFF;
        } else {
            List<String> flashModes = params.getSupportedFlashModes();
            if (flashModes == null || !(
                    flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) ||
                            flashModes.contains(Camera.Parameters.FLASH_MODE_ON))) {
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
            } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                flashMode = Camera.Parameters.FLASH_MODE_TORCH;
            } else {
                flashMode = Camera.Parameters.FLASH_MODE_ON;
            }
        }
        return flashMode;
    }

    /**
     * Profiles use this as a lower bound through Math.max before applying exposure compensation,
     * so a floor of -1 raises a request of -2 EV to -1.
     */
    public float getExposureFloor() {
        return exposureFloor;
    }

    public boolean getLargeScreen() {
        return largeScreen;
    }

    public boolean getSceneMode() {
        return sceneMode;
    }

    public boolean getSmoothFocus() {
        return smoothFocus;
    }

    public boolean getAutoFocusEnabled() {
        return autoFocusEnabled;
    }

    public boolean getFpsLocked() {
        return fpsLocked;
    }

    /**
     * Continuous picture mode on API 14 and later, continuous video mode before that.
     */
    public String getContinuousFocusMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                : Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
    }

    /**
     * Camera1 previews on a TextureView only when one is forced and a SurfaceView is not.
     */
    public boolean useTextureView() {
        return forceTextureView && !forceSurfaceView;
    }

    /**
     * Camera2 is preferred only on devices whose cameras the old API does not list.
     */
    public static boolean prefersCamera2() {
        return Camera.getNumberOfCameras() == 0;
    }

    /**
     * The old Samsung devices only deliver a 640x480 preview reliably.
     */
    public static boolean requiresVgaPreview(String model) {
        // Lowercases the name but neither strips samsung- nor trims it, unlike createForDevice;
        // only the suffix tests in isOldSamsungDevice still match such prefixed names.
        return isOldSamsungDevice(model.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Whether the camera must be focused once before scanning starts; profiles may ask for it.
     */
    public boolean isInitialFocusRequired() {
        return false;
    }

    /**
     * A camera whose auto focus the profile turns off keeps its focus where it is.
     */
    public boolean isFocusLocked() {
        return !autoFocusEnabled;
    }

    public boolean shouldDisableMacro() {
        // Macro is disabled exactly when the focus is locked, that is, when the profile turned
        // auto focus off.
        return isFocusLocked();
    }

    /**
     * The camera switch is worth showing when there is a camera on either side.
     */
    public boolean shouldShowSwitch() {
        // Returns true only when both a front and a back camera id were found at construction.
        return hasFrontCamera() && hasBackCamera();
    }

    /**
     * Whether the preview may only start once a surface is attached; by default it starts at
     * once and the surface is attached when it exists.
     */
    public boolean requiresPreviewSurface() {
        return false;
    }
}
