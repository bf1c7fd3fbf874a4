/*
 * Turns a camera ping reply into a ScanView outcome, judged by the camera's own state rather than
 * by the reply.
 */
package com.quadevik.uavgs.main.views;

import com.quadevik.uavgs.camera.CameraControl;
import com.quadevik.uavgs.camera.CommandResult;
import com.quadevik.uavgs.camera.ResultCallback;

class CameraResultCallback implements ResultCallback {
    final ScanView scanView;
    final CameraControl camera;

    CameraResultCallback(ScanView scanView, CameraControl camera) {
        this.scanView = scanView;
        this.camera = camera;
    }

    @Override
    public void onResult(CommandResult message) {
        // The message is ignored; only a previewing camera counts as a finished scan, and its
        // readiness chooses the toast.
        if (camera.isPreviewing()) {
            scanView.onScanFinished(camera.isReady());
        } else {
            scanView.onScanFailed();
        }
    }
}
