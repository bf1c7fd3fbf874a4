/*
 * Tracks the link state in the shared FlightLink.connected flag from two message codes. Code 1
 * marks the link down and starts a repeating check timer, and code 2 marks it up and cancels that
 * timer. Any other code leaves the flag unchanged. When the flag actually flips, the change is
 * announced on the app's own action bus and posted as a sticky event on greenrobot EventBus.
 */
package com.quadevik.uavgs.main.diagnostics;

import android.os.Handler;
import android.os.Message;

import com.quadevik.uavgs.data.RequestBuilder;
import com.quadevik.uavgs.main.event.EventMessage;

import de.greenrobot.event.EventBus;

import java.util.Timer;

class ConnectionHandler extends Handler {

    /**
     * 接收心跳的超时检查定时器
     */
    private Timer timer = null;

    @Override
    public void handleMessage(final Message msg) {

        // The state is captured before either branch runs, so a repeated 1 or 2 that leaves the
        // flag unchanged posts no event.
        boolean wasConnected = FlightLink.connected;

        //断开连接，启用定时器，定时检查是否真的断开连接
        if(msg.what == 1) {
            FlightLink.connected = false;

            // The null check means repeated disconnect messages reuse the running timer instead of
            // starting another one.
            if(timer == null) {
                timer = new Timer();
                // The first ConnectionCheckTask runs 2000 ms after the loss and then every 2000
                // ms, until a code 2 cancels the timer.
                timer.schedule(new ConnectionCheckTask(this), 2000, 2000);
            }
        }

        //保持心跳包，则表示一定有连接
        else if(msg.what == 2) {
            FlightLink.connected = true;

            // The timer is cancelled and nulled, so a later disconnect can build a fresh Timer.
            if(timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        //通知连接状态发生变化
        if(wasConnected != FlightLink.connected) {

            //Action Bus
            final EventMessage event = new EventMessage("com.quadevik.uavgs.action.air.connection.change");
            com.quadevik.uavgs.main.event.EventBus.getInstance().send(event);

            //Post to EventBus (sticky: the settings screen may be opened after the change)
            EventBus.getDefault().postSticky(RequestBuilder.withEnabled(FlightLink.connected));
        }
    }
}
