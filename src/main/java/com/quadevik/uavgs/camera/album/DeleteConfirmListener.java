/*
 * Starts a confirmed delete. It shows a spinner and empties the preload queue, so a running
 * PreloadTask stops after its current item. It then queues DeleteTask on the activity's
 * single-thread executor.
 */
package com.quadevik.uavgs.camera.album;

import android.content.DialogInterface;

import com.quadevik.uavgs.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final PbPhotoActivity activity;

    DeleteConfirmListener(PbPhotoActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.showProgressDialog(R.string.dialog_deleting);
        activity.preloadQueue.clear();
        // The future is kept so that Back or Home can cancel the delete.
        activity.backgroundFuture = activity.executor.submit(new DeleteTask(activity), null);
    }
}
