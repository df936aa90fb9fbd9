/*
 * Supplies a button state's bitmap either from a bitmap given directly or by decoding a resource
 * id. A decoded bitmap is kept behind a soft reference, so the garbage collector may free it and a
 * later call then decodes the resource again.
 */
package com.belritra.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;

@SuppressLint("ViewConstructor")
public class StateImage {
	private int resourceId = 0;
	private Bitmap bitmap = null;
	private int checksum = 0;
	private boolean verifyChecksum = false;
	private SoftReference<Bitmap> cachedBitmap = null;

	public StateImage(int resourceId) {
		this.resourceId = resourceId;
	}

	public StateImage(int resourceId, int checksum) {
		this.resourceId = resourceId;
		this.checksum = checksum;
		this.verifyChecksum = false;
	}

	public StateImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Adds up each element times a fixed multiplier, with int overflow wrapping, so the order of
	 * the elements does not change the result.
	 */
	private int computeChecksum(int[] elements) {
		int prime = 0x9e3779b1;
		int ret = 0;

		for (int el : elements) {
			ret += el * prime;
		}

		return ret;
	}

	private Bitmap loadBitmap(Context context, int resourceId) {
		Bitmap result;

		// A live cached bitmap wins. Otherwise a resource id of 0 or less returns null, or throws
		// if verification is on.
		if (cachedBitmap != null && cachedBitmap.get() != null) {
			result = cachedBitmap.get();
		} else if (resourceId <= 0) {
			if (verifyChecksum) {
				throw new RuntimeException("Invalid logo image");
			}

			return null;
		} else {
			// Verification decodes a separate unscaled copy and checks it only when it is
			// ARGB_8888; the bitmap that is kept is decoded again with the default scaling.
			if (verifyChecksum) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inScaled = false;
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);

				if (bitmap.getConfig().equals(Bitmap.Config.ARGB_8888)) {
					verifyBitmap(bitmap);
				}
			}

			result = BitmapFactory.decodeResource(context.getResources(), resourceId);
			// setResourceId and setBitmap clear the cache.
			cachedBitmap = new SoftReference<Bitmap>(result);
		}

		return result;
	}

	private void verifyBitmap(Bitmap input) {
		int w = input.getWidth();
		int h = input.getHeight();
		int[] values = new int[w];
		// Reads only the middle row, for example row 10 of a 20-pixel-high image.
		input.getPixels(values, 0, w, 0, h / 2, w, 1);

		int r = computeChecksum(values);

		if (r != checksum) {
			throw new RuntimeException("Invalid logo image");
		}
	}

	public Bitmap getBitmap(Context context) {
		// A bitmap given directly takes precedence over the resource id.
		return bitmap != null ? bitmap : loadBitmap(context, resourceId);
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
		this.cachedBitmap = null;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.cachedBitmap = null;
	}
}
