/*
 * Hides the scan plane view, found by id under the fragment's root view, with GONE so it leaves
 * the layout, and leaves the content view unchanged.
 */
package com.quadevik.uavgs.main.fragment;

import android.view.View;

import com.quadevik.uavgs.R;

class HideScanViewRunnable implements Runnable {

    final CameraFragment cameraFragment;

    HideScanViewRunnable(CameraFragment fragment) {
        cameraFragment = fragment;
    }

    @Override
    public void run() {
        cameraFragment.rootView.findViewById(R.id.scan_plane_view).setVisibility(View.GONE);
    }

}
