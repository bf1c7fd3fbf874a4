/*
 * Reports marker drags on the EventBus: each move sends markerDragging and the release sends
 * markerDragEnd. Both carry the Marker in a one-element list under the key DragEnd, and the start
 * of a drag sends nothing.
 */
package com.quadevik.uavgs.map;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.event.EventMessage;

class MarkerDragListener implements AMap.OnMarkerDragListener{
    final MapHelper helper;

    MarkerDragListener(MapHelper helper) {
        this.helper = helper;
    }
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // The key is DragEnd here too, so receivers read the same key for both actions.
        Bundle bundle = helper.createBundle("DragEnd", marker);
        EventMessage message =
                new EventMessage("com.quadevik.uavgs.action.markerDragging", bundle);
        EventBus.getInstance().send(message);
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        Bundle bundle = helper.createBundle("DragEnd", marker);
        EventMessage message =
                new EventMessage("com.quadevik.uavgs.action.markerDragEnd", bundle);
        EventBus.getInstance().send(message);
    }
}
