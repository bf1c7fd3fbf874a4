/*
 * Handles a failed camera ping for a ScanView: it posts the clearing of the scan animation to the
 * view's main-thread handler and shows the error text as a toast when there is any.
 */
package com.quadevik.uavgs.main.views;

import com.quadevik.uavgs.camera.CommandResult;
import com.quadevik.uavgs.camera.ErrorCallback;
import com.quadevik.uavgs.util.ToastUtil;

class CameraErrorCallback implements ErrorCallback {
    final ScanView scanView;

    CameraErrorCallback(ScanView scanView) {
        this.scanView = scanView;
    }

    @Override
    public void onError(CommandResult message) {
        scanView.handler.post(new ClearAnimationAfterErrorRunnable(this));
        if (message != null && message.getMessage() != null) {
            ToastUtil.showToastText(message.getMessage());
        }
    }
}
