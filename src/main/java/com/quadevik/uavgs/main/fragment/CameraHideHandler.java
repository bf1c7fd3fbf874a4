package com.quadevik.uavgs.main.fragment;

import com.quadevik.uavgs.camera.CommandResult;
import com.quadevik.uavgs.camera.ResultCallback;

class CameraHideHandler implements ResultCallback {
	final CameraFragment cameraFragment;

	CameraHideHandler(CameraFragment fragment) {
		this.cameraFragment = fragment;
	}

	/**
	 * Takes the camera bar out of recording state for every result; the result itself is never
	 * inspected.
	 */
	@Override
	public void onResult(CommandResult result) {
		cameraFragment.setBarRecording(false);
	}
}
