package com.quadevik.uavgs.camera.album;

import android.content.DialogInterface;

import com.quadevik.uavgs.R;

import java.util.Timer;
import java.util.concurrent.Executors;

/**
 * Starts the download on a new single-thread executor, plus a timer that posts progress.
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final PbPhotoActivity activity;

    DownloadConfirmListener(PbPhotoActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.downloadProgress = 0L;
        activity.showProgressDialog(R.string.dialog_downloading_single);
        // Replaces the activity's executor, so later preload and delete tasks run on this one too.
        // The old one is shut down, so its thread ends once its queued tasks are done.
        activity.executor.shutdown();
        activity.executor = Executors.newSingleThreadExecutor();
        activity.backgroundFuture = activity.executor.submit(new DownloadTask(activity), null);
        activity.progressTimer = new Timer();
        // The first tick is immediate, then one every 1000 ms.
        activity.progressTimer.schedule(new DownloadProgressTask(activity), 0L, 1000L);
    }
}
