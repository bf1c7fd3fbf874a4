/*
 * Handles the delete button of the confirmation dialog. It closes the dialog, shows a spinner that
 * the user cannot cancel on the owning activity, and then submits a DeleteListTask to the
 * activity's executor.
 */
package com.quadevik.uavgs.camera.album;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.quadevik.uavgs.R;

/**
 * 确认删除
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    ConfirmDeleteListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();

        // The dialog is kept on the activity because the deletion-finished branch of MainHandler
        // dismisses it from there.
        owner.activity.progressDialog = new ProgressDialog(owner.activity);
        // The spinner cannot be cancelled, so it stays up until the deletion result is handled.
        owner.activity.progressDialog.setCancelable(false);
        owner.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.activity.progressDialog.setTitle(owner.activity.resources.getString(R.string.dialog_deleting));
        owner.activity.progressDialog.show();

        // Submit task to delete files
        owner.activity.executor.submit(new DeleteListTask(owner.activity), null);
    }
}
