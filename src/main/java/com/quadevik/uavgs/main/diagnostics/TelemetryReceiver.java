/*
 * Connects the FlightProtocol decoder to FlightLink. Raw byte messages sent to this handler go to
 * processBytes, and the decoder reports back through onPacketReceived or onPacketFailed. A good
 * frame is recorded in the packet monitor, parsed, and checked for a command reply. Good and
 * failed frames are both copied to workerHandler when it is set.
 */
package com.quadevik.uavgs.main.diagnostics;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quadevik.uavgs.callback.PacketListener;
import com.quadevik.uavgs.util.FlightProtocol;

class TelemetryReceiver extends Handler implements PacketListener {

    public TelemetryReceiver() {
        // Registers this instance as the decoder's listener as soon as it is constructed.
        FlightProtocol.getInstance().setListener(this);
    }

    @Override
    public void onPacketReceived(final byte[] buffer, final short size) {
        // Set before parsing starts; onPacketFailed sets it back to false.
        FlightLink.packetMonitor.record(true);
        FlightLink.getInstance().handleIncomingPacket(buffer);

        //将接收包放入一个缓冲区
        final int from = FlightProtocol.getInstance().findFrameEnd(buffer);
        // Only a positive index is passed to handleCommandReply; a result of 0 or less skips reply
        // handling for this frame.
        if(from > 0) {
            FlightLink.getInstance().handleCommandReply(buffer, from);
        }

        // Forwarding is skipped while workerHandler is null. The message carries a copy, because
        // the decoder reuses its buffer for the next frame.
        if(FlightLink.workerHandler != null) {
            final Message message = FlightLink.workerHandler.obtainMessage();
            message.obj = buffer.clone();
            FlightLink.workerHandler.sendMessage(message);
        }
    }

    @Override
    public void onPacketFailed(final byte[] buffer, final short size) {
        Log.w("TelemetryManager", "Failure receive package...");
        // A failed frame is recorded as false in the same monitor that onPacketReceived marks
        // true.
        FlightLink.packetMonitor.record(false);

        //即使接收失败，也需要放入缓存区
        if(FlightLink.workerHandler != null) {
            final Message message = FlightLink.workerHandler.obtainMessage();
            message.obj = buffer.clone();
            FlightLink.workerHandler.sendMessage(message);
        }
    }

    @Override
    public void handleMessage(final Message msg) {
        final byte[] buffer = (byte[]) msg.obj;
        // arg1 gives the number of valid bytes in buffer, so the sender must set it; the array may
        // be longer than that count.
        final int size = msg.arg1;

        FlightProtocol.getInstance().processBytes(buffer, size);
    }
}
