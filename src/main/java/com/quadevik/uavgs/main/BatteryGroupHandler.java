/*
 * Turns message 0, on the thread this handler is bound to, into a SHOW_BATTERY_GROUP event on the
 * EventBus, which BatteryGroupManager's listener answers with a refresh; other message codes are
 * ignored.
 */
package com.quadevik.uavgs.main;

import android.os.Handler;
import android.os.Message;

import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.event.EventMessage;

/**
 * 刷新电池状态弹窗
 */
class BatteryGroupHandler extends Handler {
    final BatteryGroupManager owner;

    BatteryGroupHandler(BatteryGroupManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // 执行事件
            EventBus.getInstance().send(new EventMessage("com.quadevik.uavgs.telemetry.SHOW_BATTERY_GROUP"));
        }
    }
}
