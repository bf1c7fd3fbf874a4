/*
 * Runs a looper thread and publishes its TelemetryReceiver as the link's messageHandler, which
 * ReceiveLoop sends datagrams to.
 */
package com.quadevik.uavgs.main.diagnostics;

import android.os.Looper;

class MessageThread extends Thread {
    final FlightLink link;

    MessageThread(FlightLink link) {
        this.link = link;
    }

    @Override
    public void run() {
        Looper.prepare();
        link.messageHandler = new TelemetryReceiver();
        Looper.loop();
    }
}
