/*
 * Redraws no-fly areas as the map camera moves and broadcasts each finished camera change on the
 * EventBus. Drawing happens only above zoom 9.
 */
package com.quadevik.uavgs.map;

import android.os.Bundle;

import com.quadevik.uavgs.util.NoFlyAreaManager;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.event.EventMessage;

class CameraChangeListener implements AMap.OnCameraChangeListener{
    final MapHelper helper;

    CameraChangeListener(MapHelper helper) {
        this.helper = helper;
    }
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // While the shared pendingDraw flag is set, each move tries a draw; a true result from
        // drawVisible clears the flag, so later moves skip drawing.
        if (helper.pendingDraw && cameraPosition.zoom > 9.0F) {
            helper.pendingDraw = !NoFlyAreaManager.getInstance().drawVisible(cameraPosition);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraPosition.zoom > 9.0F) {
            NoFlyAreaManager.getInstance().drawVisible(cameraPosition);
        }

        // The camera position is wrapped in a one-element list under the key cameraPosition.
        Bundle bundle = helper.createBundle("cameraPosition", cameraPosition);
        EventMessage message = new EventMessage(
                "com.quadevik.uavgs.action.mapStatus_finish_change", bundle
        );
        EventBus.getInstance().send(message);
    }
}
