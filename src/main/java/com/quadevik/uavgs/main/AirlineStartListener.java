package com.quadevik.uavgs.main;

import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.event.EventMessage;

import java.util.ArrayList;

/**
 * 开始规划航线
 */
class AirlineStartListener implements EventListener {
    final AirlineManager owner;

    AirlineStartListener(AirlineManager owner) {
        this.owner = owner;
    }

    /**
     * Resets all route state for a new plan. routeList is a new list each time, since the last
     * route's overlay keeps the old one. count restarts at 0, so waypoint indexes start from 0.
     */
    @Override
    public void onEvent(EventMessage event) {
        owner.routeList = new ArrayList<>();
        owner.needSave = true;
        // 记录航点
        owner.latLngs.clear();
        // 清零
        owner.count = 0;
        // 注册地图点击与长按监听
        EventBus.getInstance().addListener("com.quadevik.uavgs.action.click", owner.markerListener);
        // These two listeners stay registered until AirlineFinishListener accepts a route of at
        // least two points.
        EventBus.getInstance().addListener("com.quadevik.uavgs.action.longClick", owner.finishListener);
    }
}
