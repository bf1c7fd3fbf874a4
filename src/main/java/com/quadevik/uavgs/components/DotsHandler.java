/*
 * Cycles the loading dialog's dots text through one, two and three dots, reposting message 1 every
 * 300 ms while the dialog is showing.
 */
package com.quadevik.uavgs.components;

import android.os.Handler;
import android.os.Message;

class DotsHandler extends Handler {
    final LoadingDialog dialog;
    private int dotCount = 0;

    DotsHandler(LoadingDialog dialog) {
        super();
        this.dialog = dialog;
    }
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            StringBuilder sb = new StringBuilder();
            // After three dots the count wraps to zero, so the increment below makes the next text
            // one dot.
            if (dotCount >= 3) {
                dotCount = 0;
            }
            dotCount++;
            for (int i = 0; i < dotCount; i++) {
                sb.append('.');
            }
            dialog.pointView.setText(sb.toString());
            if (dialog.isShowing()) {
                dialog.dotHandler.sendEmptyMessageDelayed(1, 300);
            } else {
                dotCount = 0;
            }
        }
    }
}
