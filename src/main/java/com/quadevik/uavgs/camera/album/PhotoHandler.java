/*
 * Applies background results on the UI thread. It shows decoded pages, closes progress dialogs
 * with a toast, moves the download bar, and after a delete rebuilds the pager and restarts
 * preloading. All list and view changes happen here, so the tasks never touch views.
 */
package com.quadevik.uavgs.camera.album;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.UavgsApplication;

class PhotoHandler extends Handler {
    final PbPhotoActivity activity;

    PhotoHandler(PbPhotoActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        int msgType = msg.what;
        int index = msg.arg1;
        // obj is null for messages other than the page messages, and the cast accepts null.
        PageLoadRequest req = (PageLoadRequest) msg.obj;
        switch (msgType) {
            case PbPhotoActivity.PAGE_DECODED:
                activity.decodedIndex = index;
                // if the paged been decoded had been put in the queue, remove it
                if (index >= 0 && activity.preloadQueue.contains(req)) {
                    activity.addLoadedIndex(index);
                    activity.preloadQueue.remove(req);

                    // show the picture as well update the bitmap
                    if (index == activity.viewPager.getCurrentItem()) {
                        activity.currentBitmap = activity.decodedBitmap;
                    }

                    // show the image
                    View view = activity.pageViews.get(index);
                    // The slot is null if the adapter has already destroyed that page.
                    if (view != null) {
                        ProgressBar proBar = (ProgressBar) view.findViewById(R.id.progressBar1);
                        activity.currentImageView = ((DragImageView) view.findViewById(R.id.photo));
                        activity.currentImageView.setImageWithRatio(activity.decodedBitmap, view.getWidth(), view.getHeight());
                        proBar.setVisibility(View.GONE);
                    }
                }

                // Enabled even for stale decodes, since the adapter disables the buttons whenever
                // it builds a page.
                activity.shareButton.setClickable(true);
                activity.deleteButton.setClickable(true);
                activity.downloadButton.setClickable(true);
                break;
            case PbPhotoActivity.DOWNLOAD_FAILED:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                break;
            case PbPhotoActivity.DOWNLOAD_HINT:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity, "Downloaded to" + "/DCIM/WCM2Album/", Toast.LENGTH_SHORT).show();
                break;
            case PbPhotoActivity.DELETE_FINISHED:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                // The same position is removed from photoList and from pageViews, so the two stay
                // aligned. The adapter is reset so the pager rebuilds its pages.
                activity.photoList.remove(activity.viewPager.getCurrentItem());
                UavgsApplication.setCameraList(activity.photoList);
                activity.currentIndex = activity.viewPager.getCurrentItem();
                activity.pageViews.remove(activity.currentIndex);
                activity.pagerAdapter.notifyDataSetChanged();
                activity.viewPager.setAdapter(activity.pagerAdapter);
                activity.photoCount = activity.pageViews.size();

                if (activity.photoCount == 0) {
                    activity.finish();
                    return;
                }
                activity.updateIndexText();
                // After the last of 5 photos is deleted, currentIndex 4 equals photoCount 4 and
                // steps back to 3.
                if (activity.photoCount == 1)
                    activity.currentIndex = 0;
                else if (activity.currentIndex == activity.photoCount)
                    activity.currentIndex--;

                activity.viewPager.setCurrentItem(activity.currentIndex);

                if (activity.preloadFuture != null) {
                    activity.preloadFuture.cancel(true);
                }

                // Positions shift after a removal, so the recorded loaded pages no longer match
                // and everything is reloaded.
                for (int i = 0; i < 3; ++i)
                    activity.loadedIndexes[i] = -1;

                activity.preloadPages(activity.currentIndex);
                break;
            case PbPhotoActivity.DOWNLOAD_UPDATE:
                if (PbPhotoActivity.downloadMode == 3)
                    activity.progressDialog.setProgress(msg.arg1);
                break;
            case PbPhotoActivity.DOWNLOAD_CANCELED:
                // Unlike the other cases, this one needs progressDialog to be set.
                activity.progressDialog.dismiss();
                if (activity.progressTimer != null) {
                    activity.progressTimer.cancel();
                }
                PbPhotoActivity.downloadMode = 1;
                Toast.makeText(activity, R.string.dialog_cancel_downloading_succeeded, Toast.LENGTH_SHORT).show();
                break;
            case PbPhotoActivity.DELETE_FAILED:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity, R.string.dialog_delete_failed_single, Toast.LENGTH_SHORT).show();
                break;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
