/*
 * Handles a map click that carries a "latLng" extra. While editing, it only moves a single preview
 * marker and builds a waypoint it stores nowhere. Otherwise it appends one waypoint, one marker
 * and one position to the owner's parallel lists, and redraws the green route line once two
 * positions exist.
 */
package com.quadevik.uavgs.main;

import android.graphics.Color;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventMessage;
import com.quadevik.uavgs.map.MapHelper;
import com.quadevik.uavgs.types.airline.Waypoint;
import com.quadevik.uavgs.util.ToastUtil;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

/**
 * 航线增加点
 */
class AirlinePointAddListener implements EventListener {
    final AirlineManager owner;

    AirlinePointAddListener(AirlineManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(EventMessage event) {
        LatLng latLng = ((ArrayList<LatLng>) event.getExtras().getSerializable("latLng")).get(0);
        if (owner.editing) {
            // The previous preview marker is removed first, so this path leaves at most one
            // preview marker on the map.
            if (owner.marker != null) {
                owner.marker.remove();
            }
            owner.marker = MapHelper.getInstance().addMarker(latLng, R.drawable.airline_preview_point);
            Waypoint mPoint = new Waypoint();
            mPoint.setPosition(latLng);
            mPoint.setHeight(20);
            mPoint.setSpeed(2);
            ToastUtil.showToastText(latLng.latitude + "--" + latLng.longitude);

        } else {
            Marker pointMarker = MapHelper.getInstance().addMarker(latLng, R.drawable.airline_preview_point);
            // 设置锚点，使其接近尖端
            pointMarker.setAnchor(0.5f, 0.3f);
            Waypoint mPoint = new Waypoint();
            // count supplies the index: with count 2, this waypoint gets index 2 and count becomes
            // 3 below.
            mPoint.setIndex(owner.count);
            mPoint.setPosition(latLng);
            mPoint.setHeight(20);
            mPoint.setSpeed(300);
            owner.routeList.add(mPoint);
            owner.markers.add(pointMarker);
            owner.count++;
            owner.latLngs.add(latLng);
            // 满两点后绘制线段
            if (owner.latLngs.size() >= 2) {
                if (owner.polyline != null) {
                    // The line is rebuilt over all positions; a third click replaces the two-point
                    // line with a three-point one.
                    owner.polyline.remove();
                }
                owner.polyline = MapHelper.getInstance().addPolyline(owner.latLngs, 12, Color.GREEN);
            }
        }
    }
}
