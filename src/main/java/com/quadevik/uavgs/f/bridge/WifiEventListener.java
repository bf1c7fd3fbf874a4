/*
 * Reacts to the bridge connect event that BridgeSocketClient.connect() posts by sending
 * BridgeManager's stored command to its target address over the current client.
 */
package com.quadevik.uavgs.f.bridge;

import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventMessage;

class WifiEventListener implements EventListener {
    final BridgeManager manager;

    WifiEventListener(BridgeManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onEvent(EventMessage message) {
        manager.client.sendAtCommand(manager.targetIp, manager.command);
    }
}
