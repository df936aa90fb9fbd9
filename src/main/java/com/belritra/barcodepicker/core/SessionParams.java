/*
 * Carries what the picker constructor gathers to the engine's initialization: device and package
 * identity, a storage directory, the camera profile and facing, scan settings and a weak reference
 * to the context.
 */
package com.belritra.barcodepicker.core;

import android.content.Context;

import com.belritra.barcodepicker.settings.ScanSettings;
import com.belritra.camera.profile.CameraConfig;

import java.io.File;
import java.lang.ref.WeakReference;

public class SessionParams {
	public String deviceModel;
	public String packageName;
	public String deviceId;
	public boolean cameraFacingBack;
	public File cacheDir;
	public CameraConfig cameraConfig;
	/** Portrait only: the display rotation is not followed. */
	public boolean fixedOrientation;

	public ScanSettings settings = null;
	public WeakReference<Context> contextRef = null;
}
