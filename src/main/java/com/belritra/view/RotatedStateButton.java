/*
 * Image button that can draw its content turned by a fixed angle. For a nonzero rotation it swaps
 * the measured width and height and rotates the canvas while drawing.
 */
package com.belritra.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;

import com.belritra.geometry.Coordinates;

@SuppressLint("ViewConstructor")
public class RotatedStateButton extends StateImageButton {
	private int rotation = 0;

	public RotatedStateButton(Context context, Coordinates rect, int rotation) {
		super(context, rect);
		this.rotation = rotation;
	}

	@Override
	public void draw(Canvas canvas) {
		if (rotation != 0) {
			canvas.save();
			// The canvas is translated by the view width and then rotated about the origin; with
			// 270 degrees, a drawn point (x, y) lands at (y, width - x).
			canvas.translate(0, getWidth());
			canvas.rotate(rotation, 0, 0);
		}

		super.draw(canvas);

		if (rotation != 0) {
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (rotation != 0) {
			// The measured size is swapped, so a measurement of 40 by 120 becomes 120 by 40.
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		}
	}
}
