/*
 * Listener that, for any incoming event, switches the view switcher to mode 1 (map large) unless
 * the map is already in large mode; it ignores the message content.
 */
package com.quadevik.uavgs.main.fragment;

import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventMessage;

class FlightStatusMapListener implements EventListener {

    final MapFragment mapFragment;

    FlightStatusMapListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onEvent(EventMessage message) {
        // bring the map to the large view
        if (!mapFragment.isLargeMode())
            ViewSwitcher.getInstance().switchTo(1);
    }
}
