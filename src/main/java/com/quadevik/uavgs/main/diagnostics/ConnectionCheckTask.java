package com.quadevik.uavgs.main.diagnostics;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, every 2000 ms, until the timer is cancelled.
 */
class ConnectionCheckTask extends TimerTask {

    final ConnectionHandler outer;

    ConnectionCheckTask(final ConnectionHandler outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        FlightLink.getInstance().pollConnection();
    }
}
