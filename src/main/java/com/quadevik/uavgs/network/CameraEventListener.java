/*
 * Relays camera command results onto the default EventBus: each result that arrives while the
 * camera is previewing posts an IntHolder holding 3, and any other result is dropped.
 */
package com.quadevik.uavgs.network;

import de.greenrobot.event.EventBus;

import com.quadevik.uavgs.data.IntHolder;
import com.quadevik.uavgs.camera.CameraControl;
import com.quadevik.uavgs.camera.CommandResult;
import com.quadevik.uavgs.camera.ResultCallback;

class CameraEventListener implements ResultCallback {

	final TelemetryReceiver telemetry;

	final CameraControl camera;

	CameraEventListener(TelemetryReceiver telemetry, CameraControl camera) {
		this.telemetry = telemetry;
		this.camera = camera;
	}

	@Override
	public void onResult(CommandResult result) {
		if (camera.isPreviewing()) {
			EventBus.getDefault().post(new IntHolder(3));
		}
	}

}
