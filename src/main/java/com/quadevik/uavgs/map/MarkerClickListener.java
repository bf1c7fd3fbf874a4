/*
 * Publishes each marker tap as a markerClick message, carrying the Marker in a one-element list
 * under the key Marker.
 */
package com.quadevik.uavgs.map;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.event.EventMessage;

class MarkerClickListener implements AMap.OnMarkerClickListener{
    final MapHelper helper;

    MarkerClickListener(MapHelper helper) {
        this.helper = helper;
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle bundle = helper.createBundle("Marker", marker);
        EventMessage message = new EventMessage("com.quadevik.uavgs.action.markerClick", bundle);
        EventBus.getInstance().send(message);
        // Returning false lets the map's default marker-click handling run as well.
        return false;
    }
}
