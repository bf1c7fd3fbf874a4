/*
 * Handles each broadcast by fetching the camera control from CameraFactory and calling pingCamera
 * with a CameraEventListener built from this receiver and that control, and null as the second
 * argument.
 */
package com.quadevik.uavgs.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadevik.uavgs.camera.CameraControl;
import com.quadevik.uavgs.camera.CameraFactory;

/**
 * Receives connectivity changes while TelemetryService runs. Each change probes the camera link
 * (pingCamera is the probe); CameraEventListener then restarts a running preview.
 */
class TelemetryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		CameraControl camera = CameraFactory.getControl();
		camera.pingCamera(new CameraEventListener(this, camera), null);
	}

}
