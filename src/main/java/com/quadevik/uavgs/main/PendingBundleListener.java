/*
 * Queues each event's extras in activity.bundles and posts activity.delayedTask. The task is
 * posted on the first event, which also creates the Handler; after that it is posted only when the
 * queue grows from empty to one bundle.
 */
package com.quadevik.uavgs.main;

import android.os.Bundle;
import android.os.Handler;

import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventMessage;

/**
 * 缓存事件数据并投递处理任务
 */
class PendingBundleListener implements EventListener {
    final MapModelActivity activity;

    PendingBundleListener(MapModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(EventMessage event) {
        Bundle bundle = event.getExtras();
        activity.bundles.add(bundle);
        if (activity.uiHandler == null) {
            activity.uiHandler = new Handler();
            activity.uiHandler.post(activity.delayedTask);
        } else if (activity.bundles.size() == 1) {
            activity.uiHandler.post(activity.delayedTask);
        }
    }
}
