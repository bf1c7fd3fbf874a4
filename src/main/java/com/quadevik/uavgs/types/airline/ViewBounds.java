/*
 * Immutable rectangle given by its top-left x and y, width, height and a rotation value; getCenter
 * returns its midpoint.
 */
package com.quadevik.uavgs.types.airline;

import android.graphics.Point;

public class ViewBounds {

	private int x;
	private int y;
	private int width;
	private int height;
	private float rotation;

	public ViewBounds(int x, int y, int width, int height, float rotation){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getRotation() {
		return rotation;
	}

	public Point getCenter(){
		// Half sizes are rounded, so width 5 gives 2.5, rounded to 3, and a center x of x + 3;
		// rotation is not applied here.
		return new Point((int)(x + Math.round((double)width /2)),
				(int)(y + Math.round((double)height /2)));
	}
}
