/*
 * Routes a marker click to the map item that owns the marker. The MarkerData attached to the
 * marker supplies a note, the note is the key into the owner's itemMap, and the item found is cast
 * to CoverBase and given the click.
 */
package com.quadevik.uavgs.main;

import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventMessage;
import com.quadevik.uavgs.types.cover.CoverBase;
import com.quadevik.uavgs.types.airline.MarkerData;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

/**
 * marker点击
 */
class MarkerClickListener implements EventListener {
    final AirlineManager owner;

    MarkerClickListener(AirlineManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(EventMessage event) {
        Marker marker = ((ArrayList<Marker>) event.getExtras().getSerializable("Marker")).get(0);
        MarkerData data = (MarkerData) marker.getObject();
        // Markers without MarkerData, or with a null or empty note, are ignored.
        if (data != null && data.getNote() != null && !"".equals(data.getNote())) {
            ((CoverBase) owner.itemMap.get(data.getNote())).onMarkerClick(marker);
        }
    }
}
