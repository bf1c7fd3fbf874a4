package com.quadevik.uavgs.f.bridge;

import java.util.Timer;

class BridgeStartTask implements Runnable {
    final BridgeManager manager;

    BridgeStartTask(BridgeManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        // connect() blocks until its read loop ends or connecting fails. The timeout below is
        // scheduled only after that.
        manager.client = new BridgeSocketClient(new BridgeResponseHandler(this));
        manager.client.connect();
        // 10秒钟桥接失败提示
        Timer timer = new Timer();
        // Fires once after 10000 ms and always shows the error toast. Nothing here cancels it.
        timer.schedule(new BridgeTimeoutTask(this), 10000);
    }

}
