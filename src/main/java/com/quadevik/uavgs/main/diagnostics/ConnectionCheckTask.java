/*
 * Timer task that ConnectionHandler schedules; each time it fires, it asks the FlightLink
 * singleton to poll the connection again.
 */
package com.quadevik.uavgs.main.diagnostics;

import java.util.TimerTask;

class ConnectionCheckTask extends TimerTask {

    final ConnectionHandler handler;

    ConnectionCheckTask(final ConnectionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        FlightLink.getInstance().pollConnection();
    }
}
