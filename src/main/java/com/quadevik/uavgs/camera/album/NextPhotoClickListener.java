/*
 * Click handler that moves the activity's ViewPager one page forward and restarts preloading
 * around the new page; on the last page it does nothing.
 */
package com.quadevik.uavgs.camera.album;

import android.view.View;

class NextPhotoClickListener implements View.OnClickListener {
    final PbPhotoActivity activity;

    NextPhotoClickListener(PbPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The position is read back from the pager first, so a swipe made since the last click
        // counts.
        activity.currentIndex = activity.viewPager.getCurrentItem();
        if (activity.currentIndex != activity.pageViews.size() - 1) {
            activity.previousIndex = activity.currentIndex;
            activity.currentIndex++;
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
