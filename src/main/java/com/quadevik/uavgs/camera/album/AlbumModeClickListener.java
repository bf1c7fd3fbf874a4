/*
 * Click handler that sets the photo activity's shared static downloadMode to 2, then asks that
 * activity to show its delete dialog.
 */
package com.quadevik.uavgs.camera.album;

import android.view.View;

class AlbumModeClickListener implements View.OnClickListener {
    final PbPhotoActivity activity;

    AlbumModeClickListener(PbPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PbPhotoActivity.downloadMode = 2;
        activity.showDeleteDialog();
    }
}
