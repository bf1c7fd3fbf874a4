/*
 * Runnable that opens MapModelActivity with a fade transition and then finishes the given
 * MainActivity, so the start screen leaves the back stack.
 */
package com.quadevik.uavgs;

import android.content.Intent;

import com.quadevik.uavgs.main.MapModelActivity;

class MapLaunchTask implements Runnable {
    final MainActivity activity;

    MapLaunchTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MapModelActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.finish();
    }
}
