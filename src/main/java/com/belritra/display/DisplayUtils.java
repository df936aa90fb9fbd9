/*
 * Derives display facts from the default display of a context's WindowManager. These are the
 * device's natural orientation, a rotation in degrees built from it, a portrait flag based on that
 * rotation, the display size, and dp-to-pixel conversion.
 */
package com.belritra.display;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class DisplayUtils {
	/**
	 * Taken from the first context passed to dpToPx and reused for every later call, whichever
	 * context is given.
	 */
	private static Float cachedDensity = null;

	@SuppressWarnings("deprecation")
	public static int getDisplayRotation(Context context) {
		// Returned unchanged when the context is null.
		int displayRotation = 90;

		if (context != null) {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			int orientation = getOrientation(context);
			int rotation = display.getRotation();

			// Example: on a device whose natural orientation is portrait, ROTATION_0 gives 90 and
			// ROTATION_90 gives 0. On a device whose natural orientation is landscape, ROTATION_0
			// gives 0.
			switch (rotation) {
			case Surface.ROTATION_0:
				displayRotation = (orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 90);
				break;
			case Surface.ROTATION_90:
				displayRotation = (orientation == Configuration.ORIENTATION_LANDSCAPE ? 270 : 0);
				break;
			case Surface.ROTATION_180:
				displayRotation = (orientation == Configuration.ORIENTATION_LANDSCAPE ? 180 : 270);
				break;
			case Surface.ROTATION_270:
				displayRotation = (orientation == Configuration.ORIENTATION_LANDSCAPE ? 90 : 180);
				break;
			}
		}

		return displayRotation;
	}

	public static int dpToPx(Context context, int dp) {
		if (cachedDensity == null) {
			cachedDensity = context.getResources().getDisplayMetrics().density;
		}

		// Rounds to the nearest pixel: with density 2.625, 10 dp gives 26.25 + 0.5 = 26.75,
		// truncated to 26.
		return (int) (dp * cachedDensity + 0.5f);
	}
	
	public static boolean isPortrait(Context context) {
		boolean isPortrait = true;
		
		// A null context leaves the result at portrait.
		if (context != null) {
			int displayRotation = getDisplayRotation(context);

			if (displayRotation == 0 || displayRotation == 180) {
				isPortrait = true;
			} else {
				isPortrait = false;
			}
		}
		
		return isPortrait;
	}

	public static int getOrientation(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Configuration config = context.getResources().getConfiguration();
		int rotation = windowManager.getDefaultDisplay().getRotation();
		// Reports the natural orientation: landscape when an upright or upside-down rotation comes
		// with a landscape configuration, or a quarter-turn rotation comes with a portrait one,
		// and portrait otherwise.
		return ((((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && (config.orientation == Configuration.ORIENTATION_LANDSCAPE)) || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && (config.orientation == Configuration.ORIENTATION_PORTRAIT))) ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT);
	}

	@SuppressWarnings("deprecation")
	public static Point getDisplaySize(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		
		return new Point(display.getWidth(), display.getHeight());
	}
}
