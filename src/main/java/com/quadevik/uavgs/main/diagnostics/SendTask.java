/*
 * Sends one prepared datagram on the link's socket from its own thread. Afterwards it clears the
 * link's sendThread if that still points to this thread.
 */
package com.quadevik.uavgs.main.diagnostics;

import java.io.IOException;
import java.net.DatagramPacket;

class SendTask implements Runnable {
    final FlightLink link;
    private DatagramPacket packet;
    public SendTask(FlightLink link, DatagramPacket packet) {
        this.link = link;
        this.packet = packet;
    }
    @Override
    public void run() {
        // A failed send is only printed. It is not retried and the caller is not told.
        try { link.socket.send(packet);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Clears sendThread after its send, unless a later sendPacket has started another.
        if (link.sendThread == Thread.currentThread()) {
            link.sendThread.interrupt();
            link.sendThread = null;
        }
    }
}
