/*
 * Holds a position as float x and y together with an integer width and height, all set by the
 * constructor.
 */
package com.belritra.geometry;

public class Coordinates {
	public float x;
	public float y;
	public int width;
	public int height;

	public Coordinates(float x, float y, int width, int height) {
		super();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
