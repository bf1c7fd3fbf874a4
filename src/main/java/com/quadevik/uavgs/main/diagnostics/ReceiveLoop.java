/*
 * Blocks on the link's socket and hands each non-empty datagram to messageHandler as a Message,
 * with the buffer in obj and the length in arg1. Every datagram restarts a 3-second timeout whose
 * expiry sends message 1 to eventHandler. A datagram that arrives while disconnected also sends
 * message 2.
 */
package com.quadevik.uavgs.main.diagnostics;

import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;

class ReceiveLoop implements Runnable {
    final FlightLink link;

    ReceiveLoop(FlightLink link) {
        this.link = link;
    }

    /**
     * Cancels the pending timeout and schedules a new one, so message 1 is sent only after 3
     * seconds without a datagram.
     */
    public void resetTimeout() {
        if (FlightLink.timeoutTask != null) FlightLink.timeoutTask.cancel();
        FlightLink.timeoutTask = new ReceiveTimeoutTask(this);
        FlightLink.timer.schedule(FlightLink.timeoutTask, 3000);
    }

    @Override
    public void run() {
        // Each receive gets its own 256-byte array, so a datagram still queued for the handler is
        // not overwritten by the next. Longer datagrams are cut to 256, and the real length
        // travels in arg1.
        try {
            while (link.receiving) {
                byte[] message = new byte[256];
                DatagramPacket packet = new DatagramPacket(message, message.length);
                try {
                    link.socket.receive(packet);
                    if (packet.getLength() > 0) {
                        if (link.messageHandler != null) {
                            Message msgObj = link.messageHandler.obtainMessage();
                            msgObj.obj = packet.getData();
                            msgObj.arg1 = packet.getLength();
                            link.messageHandler.sendMessage(msgObj);
                        } else if (!link.messageThread.isAlive()) {
                            link.messageThread.start();
                        }
                        if (!FlightLink.connected) FlightLink.eventHandler.sendMessage(FlightLink.eventHandler.obtainMessage(2));
                        resetTimeout();
                    }
                } catch (IOException e) {
                    // An IOException is printed and the loop goes on to the next receive.
                    e.printStackTrace();
                }
            }
        } catch (Error error) {
            error.printStackTrace();
        }
    }
}
