/*
 * Ends waypoint planning on a long-click event. With fewer than two waypoints it only warns by
 * toast. Otherwise it hands routeList to addRoute, clears the preview markers and line, and
 * unsubscribes the editing listeners.
 */
package com.quadevik.uavgs.main;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.event.EventMessage;
import com.quadevik.uavgs.util.ToastUtil;

/**
 * 结束航点编辑
 */
class AirlineFinishListener implements EventListener {
    final AirlineManager owner;

    AirlineFinishListener(AirlineManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(EventMessage event) {
        if (owner.routeList.size() < 2) {
            ToastUtil.showToastRes(R.string.toast_air_line_cant_less_two_point);
        } else {
            owner.removeMarkers(owner.markers);
            owner.addRoute(owner.routeList);
            owner.polyline.remove();
            owner.markers.clear();
            // After this, map clicks and long clicks no longer reach this plan's editing listeners
            // until planning is started again.
            EventBus.getInstance().removeListener("com.quadevik.uavgs.action.longClick", owner.finishListener);
            EventBus.getInstance().removeListener("com.quadevik.uavgs.action.click", owner.markerListener);
        }
    }
}
