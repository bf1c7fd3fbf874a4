/*
 * Error callback for camera commands that shows the result's message as a toast when one is
 * present, and falls back to the order-failed string resource when the result or its message is
 * null.
 */
package com.quadevik.uavgs.main.fragment;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.camera.CommandResult;
import com.quadevik.uavgs.camera.ErrorCallback;
import com.quadevik.uavgs.util.ToastUtil;

class CameraOrderHandler implements ErrorCallback {

	final CameraFragment cameraFragment;

	CameraOrderHandler(CameraFragment cameraFragment) {
		this.cameraFragment = cameraFragment;
	}

	@Override
	public void onError(CommandResult result) {
		if (null != result && null != result.getMessage()) {
			ToastUtil.showToastText(result.getMessage());
		} else {
			ToastUtil.showToastRes(R.string.toast_camera_order_failed);
		}
	}
}
