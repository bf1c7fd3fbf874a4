/*
 * Handles a map-center event by taking the first LatLng from the event's "latLng" extra and
 * passing it to the owner's addPoint together with the owner's distanceLimit.
 */
package com.quadevik.uavgs.main;

import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventMessage;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

/**
 * 航线中心点修改事件
 */
class AirlineCenterListener implements EventListener {
    final AirlineManager owner;

    AirlineCenterListener(AirlineManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(EventMessage event) {
        LatLng center = ((ArrayList<LatLng>) event.getExtras().getSerializable("latLng")).get(0);
        owner.addPoint(center, owner.distanceLimit);
    }
}
