/*
 * Click handler for a camera fragment button that hands control to the shared ViewSwitcher,
 * checking the fragment's throttle first so rapid taps do not switch views repeatedly.
 */
package com.quadevik.uavgs.main.fragment;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {

    final CameraFragment cameraFragment;

    CaptureClickListener(CameraFragment parent) {
        cameraFragment = parent;
    }

    @Override
    public void onClick(View v) {
        // Ignored while clicks are throttled; otherwise switches to view 2.
        if (!cameraFragment.isClickThrottled()) {
            ViewSwitcher.getInstance().switchTo(2);
        }
    }

}
