package com.quadevik.uavgs.f.bridge;

import java.util.Timer;

class BridgeStartTask implements Runnable {
    final BridgeManager manager;
    // Timer of the bridge error toast; BridgeResponseHandler cancels it when the bridge answers OK.
    Timer timer;

    BridgeStartTask(BridgeManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        // 10秒钟桥接失败提示
        // Scheduled before connect(), which blocks until its read loop ends or connecting fails.
        // Fires once after 10000 ms and shows the error toast unless the bridge's OK cancels it.
        timer = new Timer();
        timer.schedule(new BridgeTimeoutTask(this), 10000);
        manager.client = new BridgeSocketClient(new BridgeResponseHandler(this));
        manager.client.connect();
    }

}
