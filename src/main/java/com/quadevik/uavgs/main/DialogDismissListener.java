/*
 * Dialog button handler that dismisses the dialog whatever the value of which, so every button it
 * is attached to just closes the dialog.
 */
package com.quadevik.uavgs.main;

import android.content.DialogInterface;

/**
 * Dialog 关闭监听器
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    final MapModelActivity activity;


    DialogDismissListener(MapModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
