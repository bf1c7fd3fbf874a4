/*
 * Stops the ScanView's scan background animation; posted to the main-thread handler when the
 * camera is not previewing.
 */
package com.quadevik.uavgs.main.views;

class ClearScanAnimationOnFailRunnable implements Runnable {
    final ScanView scanView;

    ClearScanAnimationOnFailRunnable(ScanView scanView) {
        this.scanView = scanView;
    }

    @Override
    public void run() {
        scanView.scanBackground.clearAnimation();
    }
}
