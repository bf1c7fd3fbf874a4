/*
 * Closes the delete confirmation dialog without deleting anything, and sets the shared static
 * downloadMode back to 1 as the download cancel does.
 */
package com.quadevik.uavgs.camera.album;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final PbPhotoActivity activity;

    DeleteCancelListener(PbPhotoActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        PbPhotoActivity.downloadMode = 1;
        dialog.dismiss();
    }
}
