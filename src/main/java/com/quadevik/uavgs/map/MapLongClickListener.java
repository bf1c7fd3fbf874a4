/*
 * Publishes each long press on the map as an EventBus message with the longClick action. The
 * pressed LatLng travels as a one-element list under the key latLng, the same shape
 * MapClickListener uses.
 */
package com.quadevik.uavgs.map;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.event.EventMessage;

class MapLongClickListener implements AMap.OnMapLongClickListener{
    final MapHelper helper;

    MapLongClickListener(MapHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        Bundle bundle = helper.createBundle("latLng", latLng);
        EventMessage message = new EventMessage("com.quadevik.uavgs.action.longClick", bundle);
        EventBus.getInstance().send(message);
    }
}
