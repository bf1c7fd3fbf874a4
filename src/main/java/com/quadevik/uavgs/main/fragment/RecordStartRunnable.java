/*
 * Shows the recording state on the camera bar: the mode switch is disabled and the controller
 * button gets the recording image.
 */
package com.quadevik.uavgs.main.fragment;

import com.quadevik.uavgs.R;

class RecordStartRunnable implements Runnable {

    final CameraFragment cameraFragment;

    RecordStartRunnable(CameraFragment fragment) {
        cameraFragment = fragment;
    }

    @Override
    public void run() {
        cameraFragment.barSwitcher.setEnabled(false);
        cameraFragment.barController.setImageResource(R.drawable.camera_bar_recording);
    }

}
