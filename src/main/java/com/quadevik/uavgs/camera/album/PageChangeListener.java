/*
 * Keeps preloading in step with swipes. When a drag starts it records the starting page. When the
 * pager settles, that page becomes previousIndex, which sets the preload direction. The listener
 * then cancels the running PreloadTask and calls preloadPages for the landing page. Every scroll
 * state and page selection also refreshes the "n / total" label.
 */
package com.quadevik.uavgs.camera.album;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PbPhotoActivity activity;

    PageChangeListener(PbPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Idle only refreshes the text.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                // dragging started: remember the page it started from
                activity.dragging = true;
                // dragStartIndex stays -1 until the first drag, so the settle branch ignores
                // settles that no drag started.
                activity.dragStartIndex = activity.viewPager.getCurrentItem();
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                // settling: the drag has ended
                if (activity.dragging && activity.dragStartIndex != -1) {
                    int currentIndex = activity.viewPager.getCurrentItem();
                    // A drag that settles back on the page it started from leaves previousIndex
                    // unchanged. For example, dragging from 3 to 4 sets previousIndex to 3, and
                    // computeDirection then picks PAGE_TO_LEFT.
                    if (activity.dragStartIndex != currentIndex) {
                        // the page left behind decides the preload direction
                        activity.previousIndex = activity.dragStartIndex;
                    }
                }

                activity.dragging = false;

                if (activity.preloadFuture != null) {
                    // cancel(true) interrupts the task and marks the future cancelled. That lets
                    // preloadPages submit a fresh PreloadTask for the new queue.
                    activity.preloadFuture.cancel(true);
                }

                activity.preloadPages(activity.viewPager.getCurrentItem());
                break;
            default:
                break;
        }

        activity.updateIndexText();
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateIndexText();
    }
}
