/*
 * Schedules a repeating HeartbeatTask on the link's heartbeat timer: first after 5 seconds, then
 * every 5 seconds.
 */
package com.quadevik.uavgs.main.diagnostics;

class HeartbeatScheduler implements Runnable {
    final FlightLink link;

    HeartbeatScheduler(FlightLink link) {
        this.link = link;
    }

    @Override
    public void run() {
        link.heartbeatTimer.schedule(new HeartbeatTask(this), 5000, 5000);
    }
}
