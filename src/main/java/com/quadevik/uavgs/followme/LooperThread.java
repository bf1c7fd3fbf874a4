/*
 * Gives the follow module's handler its own looper thread; the MessageHandler built here processes
 * queued datagrams until the looper quits.
 */
package com.quadevik.uavgs.followme;

import android.os.Looper;

class LooperThread extends Thread {
    final FollowMeManager manager;

    LooperThread(FollowMeManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        Looper.prepare();
        manager.handler = new MessageHandler(manager);
        Looper.loop();
    }
}
