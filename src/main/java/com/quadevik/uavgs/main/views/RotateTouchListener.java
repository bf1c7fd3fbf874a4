/*
 * Turns drawArea itself with a two-finger twist, keeping the reference angle and the touch mode in
 * fields shared on DrawAirlineRelayout. Each event is also handed to the type-menu detector, whose
 * double tap opens the route type menu.
 */
package com.quadevik.uavgs.main.views;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class RotateTouchListener implements View.OnTouchListener {
    final DrawAirlineRelayout relayout;

    RotateTouchListener(DrawAirlineRelayout relayout) {
        this.relayout = relayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The touch angle at the second finger's down, used as the reference for the
                // following moves.
                relayout.angle = relayout.getTouchAngle(event);
                relayout.touchMode = "ROTATION";
                break;
            case MotionEvent.ACTION_MOVE:
                if ("ROTATION".equals(relayout.touchMode)) {
                    float newAngle = relayout.getTouchAngle(event);
                    relayout.drawArea.setRotation(newAngle - relayout.angle
                            + relayout.drawArea.getRotation());
                    relayout.drawArea.setScaleType(ImageView.ScaleType.MATRIX);
                    Log.i("angle_button",relayout.drawArea.getRotation()+"");
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting either the second finger or the last one ends rotation; a single remaining
            // finger never rotates.
            case MotionEvent.ACTION_UP:
                relayout.touchMode = "NONE";
                break;
            default:
                break;
        }
        // Whether the event is consumed is decided by typeMenuDetector, not by the switch.
        return relayout.typeMenuDetector.onTouchEvent(event);
    }
}
