/*
 * Error callback for camera commands that toasts the result's own message when the result and its
 * message are both non-null, and otherwise toasts the fixed order-failed string resource.
 */
package com.quadevik.uavgs.main.fragment;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.camera.CommandResult;
import com.quadevik.uavgs.camera.ErrorCallback;
import com.quadevik.uavgs.util.ToastUtil;

class CameraOrderFailureHandler implements ErrorCallback {
	 
	 
	 final CameraFragment cameraFragment;

	 CameraOrderFailureHandler(CameraFragment fragment) {
		this.cameraFragment = fragment;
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
