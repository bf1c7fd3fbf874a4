/*
 * Shows the content view and the scan plane view like ShowScanPanelRunnable, and also removes the
 * camera preview from the layout with GONE.
 */
package com.quadevik.uavgs.main.fragment;

import android.view.View;

import com.quadevik.uavgs.R;

class ShowScanViewAndHideRunnable implements Runnable {

    final CameraFragment cameraFragment;

    ShowScanViewAndHideRunnable(CameraFragment fragment) {
        cameraFragment = fragment;
    }

    @Override
    public void run() {
        cameraFragment.contentView.setVisibility(View.VISIBLE);
        cameraFragment.rootView.findViewById(R.id.scan_plane_view).setVisibility(View.VISIBLE);
        cameraFragment.preview.setVisibility(View.GONE);
    }

}
