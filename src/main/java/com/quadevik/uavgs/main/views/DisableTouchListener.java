/*
 * Swallows every touch on the view it is attached to by returning true, so that view's own touch
 * and click handling never runs.
 */
package com.quadevik.uavgs.main.views;

import android.view.MotionEvent;
import android.view.View;

class DisableTouchListener implements View.OnTouchListener {
    final DrawAirlineRelayout relayout;

    DisableTouchListener(DrawAirlineRelayout relayout) {
        this.relayout = relayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
