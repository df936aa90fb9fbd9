/*
 * Moves a rectangle so that its center sits at a given point, keeping its size; for example
 * (0,0,10,4) centered at (5,5) becomes (0,3,10,7).
 */
package com.belritra.geometry;

import android.graphics.PointF;
import android.graphics.RectF;

public class GeometryUtils {
	public static RectF centerRectAt(RectF rect, PointF at) {
		float halfWidth = (rect.right - rect.left) / 2;
		float halfHeight = (rect.bottom - rect.top) / 2;

		return new RectF(at.x - halfWidth, at.y - halfHeight, at.x + halfWidth, at.y + halfHeight);
	}
}
