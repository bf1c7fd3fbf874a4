/*
 * Closes the delete confirmation dialog without deleting anything. The owner is stored, but
 * onClick never reads it.
 */
package com.quadevik.uavgs.camera.album;

import android.content.DialogInterface;

/**
 * 关闭对话框，取消删除
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    CancelClickListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }
}
