/*
 * Runs once after the camera fragment's first global layout, showing view 1 of the switcher and
 * making the fragment visible.
 */
package com.quadevik.uavgs.main.fragment;

import android.view.ViewTreeObserver;

class CameraLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CameraFragment cameraFragment;

    CameraLayoutListener (CameraFragment parent) {
        cameraFragment = parent;
    }

    @Override
    public void onGlobalLayout() {
        ViewSwitcher.getInstance().switchTo(1);
        cameraFragment.setVisible(true);
        // Removing itself stops later layout passes from switching views again.
        cameraFragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

}
