/*
 * Main-thread handler whose only message, what 1, shows the follow-me failure toast;
 * MapModelActivity posts it delayed and removes it when a result arrives.
 */
package com.quadevik.uavgs.main;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
    final MapModelActivity activity;

    ActivityHandler(MapModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.onFollowMeInit();
                break;
        }
    }
}
