/*
 * Bridges the SHOW_BATTERY_GROUP event to BatteryGroupManager.refreshBatteryInfo, which runs on
 * whatever thread the EventBus delivers the event on.
 */
package com.quadevik.uavgs.main;

import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventMessage;

/**
 * 更新电池状态弹窗
 */
class BatteryGroupUpdateListener implements EventListener {
    final BatteryGroupManager owner;

    BatteryGroupUpdateListener(BatteryGroupManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(EventMessage event) {
        owner.refreshBatteryInfo();
    }
}
