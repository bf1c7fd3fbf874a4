package com.quadevik.uavgs.followme;

import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;

class ReceiveThread extends Thread {
    final FollowMeManager manager;

    ReceiveThread(FollowMeManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        // Datagrams over 256 bytes are truncated. Each receive gets its own array, so a datagram
        // still queued for the handler is not overwritten by the next.
        try {
            Message msg;
            while (manager.running) {
                byte[] data = new byte[256];
                DatagramPacket packet = new DatagramPacket(data, data.length);
                // Blocks. running is checked only between receives, so a close that makes receive
                // throw ends the loop.
                manager.socket.receive(packet);
                if (packet.getLength() > 0 && manager.handler != null) { //将接收到的消息发送给消息处理线程
                    msg = manager.handler.obtainMessage();
                    msg.obj = packet.getData();
                    msg.arg1 = packet.getLength();
                    manager.handler.sendMessage(msg);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
