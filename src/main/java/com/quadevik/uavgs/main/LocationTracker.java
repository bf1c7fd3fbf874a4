/*
 * Singleton that tracks the phone's own position on the map. It asks the location service for
 * fixes, draws and moves a marker for them, and CompassListener rotates that marker from the
 * compass. The first fix after a successful request centers the map once, and the latest fix is
 * kept for moveToLastLocation. stop tears everything down and clears the singleton.
 */
package com.quadevik.uavgs.main;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.UavgsApplication;
import com.quadevik.uavgs.map.MapHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class LocationTracker implements AMapLocationListener {

	private static LocationTracker instance = null;
	private LocationManagerProxy locationManager;
	
	
	
	
	Marker locationMarker;

	private boolean located = false;

	private LatLng lastLatLng;

	private SensorManager sensorManager;

	private SensorEventListener compassListener = new CompassListener(this);
	
	private LocationTracker() {
		try {
			MapHelper.getInstance().getAMap().setMyLocationType(1);
			locationManager = LocationManagerProxy.getInstance(UavgsApplication.getContext());
			
			// Requests fixes from the "lbs" provider at most every 5000 ms or 10 m of movement,
			// delivered to this object.
			locationManager.requestLocationData(
					"lbs", 5000, 10, this);
			
			// Set only when the request did not throw, so only then does the first fix move the
			// camera.
			located = true;
		} catch (IllegalArgumentException e) {
			Log.w("PhoneManager", "PhoneManager()", e);
		}
		// Runs even when the location request failed, and it needs MapModelActivity.getInstance()
		// to be set already.
		registerCompass();
	}

	final float normalizeAngle(float angle) {
        // Adding 720 keeps negative inputs positive before the modulo; -90 gives 630 % 360 = 270,
        // and -360 gives 0.
        return (720.0f + angle) % 360.0f;
    }
	
	public static LocationTracker getInstance(){
		if ( instance == null ) {
			instance = new LocationTracker();
		}
		return instance;
	}
	
	private void registerCompass() {
		sensorManager = (SensorManager) MapModelActivity.getInstance().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensorManager.registerListener(compassListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void moveToLastLocation(){
		if ( lastLatLng != null ) {
			MapHelper.getInstance().animateTo(lastLatLng);
		}
	}
	
	public void stop() {
		locationManager.destroy();
		if ( locationMarker != null ){
			locationMarker.remove();
		}
		sensorManager.unregisterListener(compassListener);
		// A later map screen starts a new tracker instead of this stopped one.
		instance = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Fixes are used only when they are non-null and report error code 0.
		if ( location != null && location.getAMapException().getErrorCode() == 0 ) {
			
			if ( located ) {
				MapHelper.getInstance().animateTo(new LatLng(location.getLatitude(), location.getLongitude()));
				located = false;
			}
			
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			this.lastLatLng = latLng;
			
			if ( locationMarker == null ) {
				// The marker is created on the first good fix and reused for every later one.
				locationMarker = MapHelper.getInstance().addMarker(latLng, R.drawable.location_device);
			}
			
			locationMarker.setAnchor(0.5f, 0.41f);
   			locationMarker.setPosition(latLng);
   			// The bearing from each fix is applied here, and CompassListener also rotates the same
   			// marker between fixes.
   			locationMarker.setRotateAngle(location.getBearing());
   			
		}
	}	

	
	
	
}
