/*
 * Processes raw datagrams on LooperThread's looper, where it is created. handleMessage passes each
 * buffer to FollowMeProtocol, which reports decoded frames and failures back through the
 * PacketListener methods. Those methods feed the loss monitor and FollowMeManager.handlePacket.
 */
package com.quadevik.uavgs.followme;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quadevik.uavgs.callback.PacketListener;

class MessageHandler extends Handler implements PacketListener {
    final FollowMeManager manager;

    public MessageHandler(FollowMeManager manager) {
        super();
        // 传递给FollowMeProtocol对象
        this.manager = manager;
        FollowMeProtocol.getInstance().setListener(this);
    }

    @Override
    public void onPacketReceived(byte[] data, short length) {
        // 通知消息发送结果监测器记录结果
        manager.packetMonitor.record(true);
        FollowMeManager.getInstance().handlePacket(data, length);
    }

    @Override
    public void onPacketFailed(byte[] data, short length) {
        Log.w("FollowMeManager", "Failure receive package...");
        manager.packetMonitor.record(false);
    }

    //这是消息接收回调函数,不要在此处刷新UI
    @Override
    public void handleMessage(Message msg) {
        byte[] data = (byte[]) msg.obj;
        int length = msg.arg1;
        // Only the first length bytes of the buffer belong to this datagram.
        FollowMeProtocol.getInstance().processBytes(data, length);
    }
}
