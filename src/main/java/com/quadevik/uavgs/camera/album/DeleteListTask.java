package com.quadevik.uavgs.camera.album;

import com.icatch.wificam.a.b.c;

import java.util.LinkedList;

/**
 * 删除相册
 */
class DeleteListTask implements Runnable {
    final PbMainActivity activity;

    /**
     * A task to delete multiple photos/videos, assuming the list of photos to
     * be deleted is not null.
     * @param activity Reference to the activity object.
     */
    DeleteListTask(PbMainActivity activity) {
        this.activity = activity;
    }

    /**
     * The main method for the task
     */
    @Override
    public void run() {
        // failedList is reused or created, so it lists only the failures from this run.
        if (activity.failedList == null) {
            activity.failedList = new LinkedList<c>();
        } else {
            activity.failedList.clear();
        }

        for (c p : activity.selectedList) {
            // Add the photo to the failedList if it failed to be deleted
            if (!activity.cameraApi.deleteFile(p)) {
                activity.failedList.add(p);
            }
        }
        // Message 4 is posted even when every deletion fails, so MainHandler still closes the
        // spinner.
        activity.postMessage(4, 0, 0, null);
    }
}
