/*
 * EventListener for an AirlineManager whose onEvent does nothing, so delivering any event to it
 * has no effect.
 */
package com.quadevik.uavgs.main;

import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventMessage;

class IdleAirlineListener implements EventListener {
    final AirlineManager owner;

    IdleAirlineListener(AirlineManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(EventMessage event) {
        // do nothing.
    }
}
