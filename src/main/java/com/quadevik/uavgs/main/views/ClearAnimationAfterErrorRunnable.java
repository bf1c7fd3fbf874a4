/*
 * Stops the scan animation of the ScanView reached through the error callback, when run on the
 * handler's thread.
 */
package com.quadevik.uavgs.main.views;

class ClearAnimationAfterErrorRunnable implements Runnable {
    final CameraErrorCallback error;

    ClearAnimationAfterErrorRunnable(CameraErrorCallback error) {
        this.error = error;
    }

    @Override
    public void run() {
        error.scanView.scanBackground.clearAnimation();
    }
}
