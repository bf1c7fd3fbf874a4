package com.quadevik.uavgs.f.bridge;

/**
 * Interface definition for a callback to be invoked when a line received
 * {@link BridgeSocketClient}.
 */
public interface BridgeLineListener {
    /**
     * Called when a line received
     *
     * @param line line received
     */
    void onLineReceived(String line);
}
