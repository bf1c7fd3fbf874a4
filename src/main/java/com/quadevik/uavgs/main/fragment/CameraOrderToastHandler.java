/*
 * Error callback for camera commands that toasts the message carried by the result, or the generic
 * order-failed string resource when there is no result or no message.
 */
package com.quadevik.uavgs.main.fragment;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.camera.CommandResult;
import com.quadevik.uavgs.camera.ErrorCallback;
import com.quadevik.uavgs.util.ToastUtil;

class CameraOrderToastHandler implements ErrorCallback {
	final CameraFragment cameraFragment;
	
	CameraOrderToastHandler(CameraFragment fragment) {
		this.cameraFragment = fragment;
	}

	@Override
	public void onError(CommandResult result) {
		if (result != null && result.getMessage() != null) {
			ToastUtil.showToastText(result.getMessage());
		} else {
			ToastUtil.showToastRes(R.string.toast_camera_order_failed);
		}

	}
}
