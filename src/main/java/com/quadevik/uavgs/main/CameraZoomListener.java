package com.quadevik.uavgs.main;

import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventMessage;
import com.amap.api.maps.model.CameraPosition;

import java.util.ArrayList;

/**
 * 地图缩放监听器
 */
class CameraZoomListener implements EventListener {
    final AirlineManager owner;

    CameraZoomListener(AirlineManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(EventMessage event) {
        CameraPosition cameraPosition = ((ArrayList<CameraPosition>)
                event.getExtras().getSerializable("cameraPosition")).get(0);
        // lastZoom holds the last zoom. Items are told only when the zoom differs exactly from it,
        // so repeated events at the same zoom are skipped.
        if (owner.lastZoom != cameraPosition.zoom) {
            for (int i = 0; i < owner.items.size(); i++) {
                owner.items.get(i).onScaleChanged(cameraPosition.zoom);
            }
        }
        owner.lastZoom = cameraPosition.zoom;
    }
}
