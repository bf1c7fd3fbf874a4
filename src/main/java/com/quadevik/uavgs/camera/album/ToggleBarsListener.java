/*
 * Tapping a photo toggles the top and bottom bars together. Both are shown when the top bar is
 * gone, otherwise both are hidden, so they stay in step.
 */
package com.quadevik.uavgs.camera.album;

import android.view.View;

class ToggleBarsListener implements View.OnClickListener {
    final PhotoPagerAdapter pagerAdapter;

    ToggleBarsListener(PhotoPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    public void onClick(View view) {
        if (pagerAdapter.activity.topBar.getVisibility() == View.GONE) {
            pagerAdapter.activity.topBar.setVisibility(View.VISIBLE);
            pagerAdapter.activity.bottomBar.setVisibility(View.VISIBLE);
        } else {
            pagerAdapter.activity.topBar.setVisibility(View.GONE);
            pagerAdapter.activity.bottomBar.setVisibility(View.GONE);
        }
    }
}
