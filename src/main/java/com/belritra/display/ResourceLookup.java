/*
 * Looks up a resource id by name, first trying the name with a screen-density suffix and then
 * falling back to the plain name.
 */
package com.belritra.display;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ResourceLookup {
	public static int getResourceId(Context context, String resName, String resType) {
		int id = context.getResources().getIdentifier(resName + getDensitySuffix(context), resType,
				context.getPackageName());

		// getIdentifier returns 0 when nothing matches. For example, "logo" on a low-density
		// activity tries "logo_ldpi" first and then "logo".
		if (id <= 0) {
			id = context.getResources().getIdentifier(resName, resType, context.getPackageName());
		}

		return id;
	}

	private static String getDensitySuffix(Context context) {
		String suffix = "";
		DisplayMetrics metrics = new DisplayMetrics();

		// Only an Activity context can produce a suffix; any other context, and densities not
		// listed, give an empty suffix, so only the plain name is looked up.
		if (context instanceof Activity) {
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

			if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
				suffix = "_ldpi";
			} else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				suffix = "_mdpi";
			} else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH || metrics.densityDpi == DisplayMetrics.DENSITY_TV) {
				suffix = "_hdpi";
			}
		}

		return suffix;
	}
}
