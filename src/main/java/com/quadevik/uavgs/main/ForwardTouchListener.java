/*
 * Passes each touch on its view to MapModelActivity.onWheelButtonTouch with direction +1 and the
 * raw action. Returning false leaves the event unconsumed.
 */
package com.quadevik.uavgs.main;

import android.view.MotionEvent;
import android.view.View;

class ForwardTouchListener implements View.OnTouchListener {

    final MapModelActivity activity;

    ForwardTouchListener(MapModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        activity.onWheelButtonTouch(1, action);
        return false;
    }
}
