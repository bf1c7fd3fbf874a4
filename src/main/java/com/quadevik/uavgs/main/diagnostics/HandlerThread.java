/*
 * Runs a looper thread and publishes its PacketBatcher as FlightLink.workerHandler.
 */
package com.quadevik.uavgs.main.diagnostics;

import android.os.Looper;

 class HandlerThread extends Thread {
    @Override
    public void run() {
        Looper.prepare();
        FlightLink.workerHandler = new PacketBatcher();
        Looper.loop();
    }
}
