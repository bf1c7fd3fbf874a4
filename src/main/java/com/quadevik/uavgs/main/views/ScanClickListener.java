/*
 * Restarts the scan when the plane centre image is tapped; initView sets this as that image's
 * click listener.
 */
package com.quadevik.uavgs.main.views;

import android.view.View;

class ScanClickListener implements View.OnClickListener {
    final ScanView scanView;

    ScanClickListener(ScanView scanView) {
        this.scanView = scanView;
    }

    @Override
    public void onClick(View v) {
        scanView.startScan();
    }
}
