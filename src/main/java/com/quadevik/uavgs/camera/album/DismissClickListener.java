package com.quadevik.uavgs.camera.album;

import android.content.DialogInterface;

/**
 * 关闭对话框
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final PbMainActivity activity;

    /**
     * Dismisses the dialog it is attached to.
     * @param activity Reference to the main activity
     */
    DismissClickListener(PbMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        // Only closes the dialog it is attached to; activity state does not change.
        dlg.dismiss();
    }
}
