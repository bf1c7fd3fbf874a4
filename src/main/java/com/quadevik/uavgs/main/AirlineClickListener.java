/*
 * Arms waypoint placement. It marks the owner as waiting for a point and subscribes the owner's
 * clickListener to map click events on the shared EventBus.
 */
package com.quadevik.uavgs.main;

import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.event.EventMessage;

/**
 * 监听航线规划点
 */
class AirlineClickListener implements EventListener {
    final AirlineManager owner;

    AirlineClickListener(AirlineManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(EventMessage event) {
        owner.pendingPoint = true;
        EventBus.getInstance().addListener("com.quadevik.uavgs.action.click", owner.clickListener);
    }
}
