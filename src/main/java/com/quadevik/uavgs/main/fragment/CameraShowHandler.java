package com.quadevik.uavgs.main.fragment;

import com.quadevik.uavgs.camera.CommandResult;
import com.quadevik.uavgs.camera.ResultCallback;

class CameraShowHandler implements ResultCallback {
	 
	 final CameraFragment cameraFragment;

	 CameraShowHandler(CameraFragment fragment) {
		this.cameraFragment = fragment;
	}
	 
	 /**
	  * Puts the camera bar in recording state for every result; the result itself is never
	  * inspected.
	  */
	 @Override
	 public void onResult(CommandResult result) {
		 cameraFragment.setBarRecording(true);
	 }
}
