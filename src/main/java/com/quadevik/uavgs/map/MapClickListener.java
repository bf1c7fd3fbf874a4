/*
 * Turns each map tap into an EventBus message with the click action, carrying the tapped LatLng in
 * a one-element list under the key latLng.
 */
package com.quadevik.uavgs.map;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.event.EventMessage;

class MapClickListener implements AMap.OnMapClickListener{
    final MapHelper helper;

    MapClickListener(MapHelper helper) {
        this.helper = helper;
    }
    @Override
    public void onMapClick(LatLng latLng) {
        Bundle bundle = helper.createBundle("latLng", latLng);
        EventMessage message = new EventMessage("com.quadevik.uavgs.action.click", bundle);
        EventBus.getInstance().send(message);
    }
}
