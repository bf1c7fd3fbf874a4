/*
 * Stops the ScanView's scan background animation; posted to the main-thread handler when a scan
 * finishes.
 */
package com.quadevik.uavgs.main.views;

class ClearScanAnimationRunnable implements Runnable {
    final ScanView scanView;

    ClearScanAnimationRunnable(ScanView scanView) {
        this.scanView = scanView;
    }

    @Override
    public void run() {
        scanView.scanBackground.clearAnimation();
    }
}
