/*
 * Runs on the Timer thread. It posts message 0 to the manager's handler before storing fresh
 * telemetry, so the refresh it triggers may still see the previous reading.
 */
package com.quadevik.uavgs.main;

import com.quadevik.uavgs.main.diagnostics.FlightLink;

import java.util.TimerTask;

/**
 * 定时刷新电池数据
 */
class BatteryRefreshTask extends TimerTask {
    final BatteryGroupManager owner;

    BatteryRefreshTask(BatteryGroupManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(0);
        owner.telemetry = FlightLink.getInstance().getTelemetry();
    }
}
