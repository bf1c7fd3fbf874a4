/*
 * Makes both the content view and the scan plane view visible, undoing HideScanPanelRunnable and
 * HideScanViewRunnable in one step; the preview is left as it is.
 */
package com.quadevik.uavgs.main.fragment;

import android.view.View;

import com.quadevik.uavgs.R;

class ShowScanPanelRunnable implements Runnable {

    final CameraFragment cameraFragment;

    ShowScanPanelRunnable(CameraFragment fragment) {
        cameraFragment = fragment;
    }

    @Override
    public void run() {
        cameraFragment.contentView.setVisibility(View.VISIBLE);
        cameraFragment.rootView.findViewById(R.id.scan_plane_view).setVisibility(View.VISIBLE);
    }

}
