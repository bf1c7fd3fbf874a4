package com.quadevik.uavgs.main.diagnostics;

import de.greenrobot.event.EventBus;
import com.quadevik.uavgs.data.FlightMode;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
    final HeartbeatScheduler task;

    HeartbeatTask(HeartbeatScheduler task) {
        this.task = task;
    }

    @Override
    public void run() {
        // While disconnected, it pings and queries the home point. Once connected, it keeps asking
        // for home until it is known, and posts the loss rate when it changes.
        if (!FlightLink.connected) {
            task.link.pollConnection();
        } else {
            if (task.link.homePoint == null) task.link.requestHomePoint();
            // A fraction becomes a percent, e.g. 0.25 gives 25. The cast to byte keeps only values
            // up to 127.
            byte lossRate = (byte) (FlightLink.batteryMeter.getLossRate() * 100);
            if (lossRate != task.link.lastBatteryPercent) {
                task.link.lastBatteryPercent = lossRate;
                EventBus.getDefault().post(FlightMode.setShotCount((int) task.link.lastBatteryPercent));    // percentage of "packet lost"
            }
        }
    }
}
