/*
 * Hides the fragment's content view with GONE, so it takes no layout space, and
 * ShowScanPanelRunnable makes it visible again.
 */
package com.quadevik.uavgs.main.fragment;

import android.view.View;

class HideScanPanelRunnable implements Runnable {

    final CameraFragment cameraFragment;

    HideScanPanelRunnable(CameraFragment fragment) {
        cameraFragment = fragment;
    }

    @Override
    public void run() {
        cameraFragment.contentView.setVisibility(View.GONE);
    }

}
