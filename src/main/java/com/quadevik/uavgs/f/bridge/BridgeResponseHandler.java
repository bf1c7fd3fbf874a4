/*
 * Collects bridge reply lines in BridgeManager's shared buffer; once an HTTP 200 status appears,
 * it cancels the timeout toast's timer and shows success.
 */
package com.quadevik.uavgs.f.bridge;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.util.ToastUtil;

class BridgeResponseHandler implements BridgeLineListener {
    final BridgeStartTask starter;

    BridgeResponseHandler(BridgeStartTask starter) {
        super();
        this.starter = starter;
    }

    @Override
    public void onLineReceived(String line) {
        this.starter.manager.responseBuffer.append(line);
        // Lines are appended without separators, so the whole buffer is searched.
        if (starter.manager.responseBuffer.toString().contains("HTTP/1.0 200 OK")) {
            starter.timer.cancel();
            ToastUtil.showToastRes(R.string.bridge_success);
            starter.manager.responseBuffer.delete(0, starter.manager.responseBuffer.length()- 1);
        }
    }
}
