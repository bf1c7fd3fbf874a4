/*
 * Runs when 3 seconds pass with no datagram, and sends message 1 to the link's eventHandler.
 */
package com.quadevik.uavgs.main.diagnostics;

import java.util.TimerTask;

class ReceiveTimeoutTask extends TimerTask {
    final ReceiveLoop receiver;

    ReceiveTimeoutTask(ReceiveLoop receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        FlightLink.eventHandler.sendMessage(FlightLink.eventHandler.obtainMessage(1));
    }
}
