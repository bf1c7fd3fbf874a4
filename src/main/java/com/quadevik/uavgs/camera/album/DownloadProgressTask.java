/*
 * A Timer fires this every second while a download runs. It turns the size of the partly written
 * local file into a whole percentage and posts it as DOWNLOAD_UPDATE.
 */
package com.quadevik.uavgs.camera.album;

import java.io.File;
import java.util.TimerTask;

class DownloadProgressTask extends TimerTask {
    final PbPhotoActivity activity;

    DownloadProgressTask(PbPhotoActivity activity) {
        this.activity = activity;
    }

    public void run() {
        File localFile;
        if (activity.downloadPath != null)
            localFile = new File(activity.downloadPath);
        else
            localFile = null;

        if (localFile != null) {
            // The multiplication by 100 is done in long arithmetic before the division, so 512000
            // of 2048000 bytes gives 25, not 0.
            activity.downloadProgress = (localFile.length() * 100L / activity.downloadTotalSize);
        } else {
            activity.downloadProgress = 0L;
        }

        // The percentage goes in arg1.
        activity.sendMessage(PbPhotoActivity.DOWNLOAD_UPDATE, (int) activity.downloadProgress, 0, null);
    }
}
