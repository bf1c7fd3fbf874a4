/*
 * Sensor callback that turns the compass heading into a rotation for LocationTracker's location
 * marker.
 */
package com.quadevik.uavgs.main;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class CompassListener implements SensorEventListener {
    final LocationTracker tracker;

    CompassListener(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The heading is negated and then normalized, so a reading of 90 becomes -90 and then 270.
        float degree = -(event.values[0]);
        degree = tracker.normalizeAngle(degree);
        if (tracker.locationMarker == null) {
            return;
        }
        float current = tracker.locationMarker.getRotateAngle();
        // Changes of 5 degrees or less are skipped, so small sensor jitter does not rotate the
        // marker.
        if (Math.abs(current - degree) > 5) {
            tracker.locationMarker.setRotateAngle(degree);
        }
    }
}
