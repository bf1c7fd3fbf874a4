/*
 * Dialog button handler that asks the activity's camera API to cancel the running download. Only
 * when that call returns true does it post DOWNLOAD_CANCELED to the activity, with zero arguments
 * and no object.
 */
package com.quadevik.uavgs.camera.album;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final PbPhotoActivity activity;

    ConfirmDialogListener(PbPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.cameraApi.cancelDownload()) {
            activity.sendMessage(PbPhotoActivity.DOWNLOAD_CANCELED, 0, 0, null);
        }
    }
}
