/*
 * Closes the download confirmation dialog without starting a download, and resets the shared
 * static downloadMode to 1.
 */
package com.quadevik.uavgs.camera.album;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final PbPhotoActivity activity;

    DownloadCancelListener(PbPhotoActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        PbPhotoActivity.downloadMode = 1;
        dialog.dismiss();
    }
}
