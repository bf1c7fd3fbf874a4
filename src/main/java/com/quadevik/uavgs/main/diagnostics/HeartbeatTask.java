package com.quadevik.uavgs.main.diagnostics;

import de.greenrobot.event.EventBus;
import com.quadevik.uavgs.data.FlightMode;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
    final HeartbeatScheduler scheduler;

    HeartbeatTask(HeartbeatScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // While disconnected, it pings and queries the home point. Once connected, it keeps asking
        // for home until it is known, and posts the loss rate when it changes.
        if (!FlightLink.connected) {
            scheduler.link.pollConnection();
        } else {
            if (scheduler.link.homePoint == null) scheduler.link.requestHomePoint();
            // A fraction becomes a percent, e.g. 0.25 gives 25. The cast to byte keeps only values
            // up to 127.
            byte linkPercent = (byte) (FlightLink.packetMonitor.getReceivedRate() * 100);
            if (linkPercent != scheduler.link.lastLinkPercent) {
                scheduler.link.lastLinkPercent = linkPercent;
                EventBus.getDefault().post(FlightMode.setLinkPercent(scheduler.link.lastLinkPercent));    // percentage of packets received
            }
        }
    }
}
