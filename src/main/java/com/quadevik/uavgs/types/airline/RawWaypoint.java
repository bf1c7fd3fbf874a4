/*
 * Mutable waypoint record with integer inputs; latitude and longitude are given in degrees times
 * 1E7, and getPosition builds a new LatLng on each call.
 */
package com.quadevik.uavgs.types.airline;

import com.amap.api.maps.model.LatLng;

public class RawWaypoint {

	private double latitude;
	
	private double longitude;
	
	private int index;
	
	private int altitude;

	private int speed;
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getSpeed() {
		return speed;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public LatLng getPosition() {
		return new LatLng(latitude, longitude);
	}

	public void setLatitude(int latitude) {
		// For example 311234567 becomes 31.1234567 degrees; dividing by the double 1E7 keeps the
		// fraction.
		this.latitude = latitude / 1E7;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude / 1E7;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
