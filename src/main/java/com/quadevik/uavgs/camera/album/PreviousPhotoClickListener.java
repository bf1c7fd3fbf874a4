/*
 * Click handler that moves the activity's ViewPager one page back and restarts preloading around
 * the new page; on the first page it does nothing.
 */
package com.quadevik.uavgs.camera.album;

import android.view.View;

class PreviousPhotoClickListener implements View.OnClickListener {
    final PbPhotoActivity activity;

    PreviousPhotoClickListener(PbPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The position is read back from the pager first, so a swipe made since the last click
        // counts.
        activity.currentIndex = activity.viewPager.getCurrentItem();
        if (activity.currentIndex != 0) {
            activity.previousIndex = activity.currentIndex;
            activity.currentIndex--;
            activity.viewPager.setCurrentItem(activity.currentIndex);
            // A preload still running for the old position is cancelled with interruption before
            // the new one starts.
            if (activity.preloadFuture != null) {
                activity.preloadFuture.cancel(true);
            }
            activity.preloadPages(activity.currentIndex);
        }
    }
}
