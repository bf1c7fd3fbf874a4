/*
 * No-op EventListener holding an AirlineManager; its onEvent leaves both the event and the owner
 * untouched.
 */
package com.quadevik.uavgs.main;

import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventMessage;

class EmptyMapListener implements EventListener {
    final AirlineManager owner;

    EmptyMapListener(AirlineManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(EventMessage event) {
    }
}
