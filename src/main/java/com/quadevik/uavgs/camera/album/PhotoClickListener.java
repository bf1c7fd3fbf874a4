/*
 * On click, sets PbPhotoActivity's static download mode to 3 and then asks the activity to show
 * its download dialog.
 */
package com.quadevik.uavgs.camera.album;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    final PbPhotoActivity activity;

    PhotoClickListener(PbPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PbPhotoActivity.downloadMode = 3;
        activity.showDownloadDialog();
    }
}
