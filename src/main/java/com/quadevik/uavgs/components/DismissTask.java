/*
 * Timer task that closes the given LoadingDialog once its scheduled delay runs out.
 */
package com.quadevik.uavgs.components;

import java.util.TimerTask;

class DismissTask extends TimerTask {
    final LoadingDialog dialog;
    DismissTask(LoadingDialog dialog) {
        super();
        this.dialog = dialog;
    }
    @Override
    public void run() {
        dialog.dismiss();
    }
}
