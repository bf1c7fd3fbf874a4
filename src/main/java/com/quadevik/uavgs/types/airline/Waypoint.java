/*
 * Mutable waypoint holding a LatLng position, height and speed; FlightSimulator treats speed as
 * metres moved per one-second tick, and getPosition returns the stored LatLng itself.
 */
package com.quadevik.uavgs.types.airline;

import com.amap.api.maps.model.LatLng;

public class Waypoint {

	private LatLng position;
	
	private int index;
	
	private double height;
	
	private double speed;

	public int getIndex() {
		return index;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public double getHeight() {
		return height;
	}

	public double getSpeed() {
		return speed;
	}
}
