/*
 * On a background thread, draws each loaded area whose center lies inside the map bounds for one
 * camera position. A circle is added only the first time its id enters drawnIds.
 */
package com.quadevik.uavgs.util;

import android.graphics.Color;

import com.quadevik.uavgs.map.MapHelper;
import com.quadevik.uavgs.types.airline.RawWaypoint;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

class NoFlyDrawTask implements Runnable {
    final NoFlyAreaManager manager;
    final CameraPosition position;

    NoFlyDrawTask(NoFlyAreaManager manager, CameraPosition position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public void run() {
        // Bounds come from the target and zoom of the camera captured when the task was created.
        LatLngBounds boundary = MapHelper.getInstance().getAMap().getProjection().getMapBounds(position.target, position.zoom);
        int fillColor = Color.argb(80, 255, 0, 0);
        for (RawWaypoint area : manager.areas) {
            if (boundary.contains(area.getPosition())) {
                if (manager.drawnIds.add(area.getIndex())) {
                    // The area's speed field holds the radius column read by NoFlyLoadTask. The
                    // fill is red at alpha 80 of 255, with a solid red outline of width 2.
                    MapHelper.getInstance().addCircle(area.getPosition(), area.getSpeed(), fillColor, Color.RED, 2.0f);
                }
            }
        }
    }
}
