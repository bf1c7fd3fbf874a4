/*
 * Returns the camera bar to normal after recording: the mode switch is enabled again and the
 * controller button gets the normal image.
 */
package com.quadevik.uavgs.main.fragment;

import com.quadevik.uavgs.R;

class RecordStopRunnable implements Runnable {

    final CameraFragment cameraFragment;

    RecordStopRunnable(CameraFragment fragment) {
        cameraFragment = fragment;
    }

    @Override
    public void run() {
        cameraFragment.barSwitcher.setEnabled(true);
        cameraFragment.barController.setImageResource(R.drawable.camera_bar_normal);
    }

}
