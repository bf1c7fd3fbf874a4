/*
 * Shows the bridge error toast when BridgeStartTask's 10-second timer fires; BridgeResponseHandler
 * cancels that timer on an OK reply.
 */
package com.quadevik.uavgs.f.bridge;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.util.ToastUtil;

import java.util.TimerTask;

class BridgeTimeoutTask extends TimerTask {
    final BridgeStartTask starter;

    BridgeTimeoutTask(BridgeStartTask starter) {
        super();
        this.starter = starter;
    }

    @Override
    public void run() {
        ToastUtil.showToastRes(R.string.bridge_error);
    }
}
