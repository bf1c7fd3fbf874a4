package com.quadevik.uavgs.camera.album;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and sets downloadMode back to 1.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    final PbPhotoActivity activity;

    DeleteCancelListener(PbPhotoActivity paramPhotoActivity) {
        activity = paramPhotoActivity;
    }

    public void onClick(DialogInterface dialog, int arg1) {
        PbPhotoActivity.downloadMode = 1;
        dialog.dismiss();
    }
}
