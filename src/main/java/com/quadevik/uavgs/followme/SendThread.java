/*
 * One-shot thread that sends one stored frame as a single UDP datagram to the module's address and
 * port over FollowMeManager's shared socket.
 */
package com.quadevik.uavgs.followme;

import java.io.IOException;
import java.net.DatagramPacket;

class SendThread extends Thread {
    final FollowMeManager manager;
    public byte[] packetData;

    SendThread(FollowMeManager manager) {
        super();
        this.manager = manager;
    }

    // 设置需要发送的消息
    public void setData(byte[] data, int length) {
        // Copies only the first length bytes, so later changes to the caller's array are not sent.
        packetData = new byte[length];
        System.arraycopy(data, 0, packetData, 0, length);
    }

    @Override
    public void run() {
        try {
            DatagramPacket datagram =
                    new DatagramPacket(packetData, packetData.length, manager.deviceAddress, manager.devicePort);
            manager.socket.send(datagram);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
