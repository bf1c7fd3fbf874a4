/*
 * Starts the first scan when the delayed post from onAttachedToWindow runs.
 */
package com.quadevik.uavgs.main.views;

class ScanStartRunnable implements Runnable {
    final ScanView scanView;

    ScanStartRunnable(ScanView scanView) {
        this.scanView = scanView;
    }

    @Override
    public void run() {
        scanView.startScan();
    }
}
