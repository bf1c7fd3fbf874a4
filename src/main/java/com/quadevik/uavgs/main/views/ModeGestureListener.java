/*
 * Commits the route of the type being edited when the user double-taps, then closes the overlay
 * and resets the path view.
 */
package com.quadevik.uavgs.main.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ModeGestureListener extends GestureDetector.SimpleOnGestureListener {
    final DrawAirlineRelayout relayout;

    ModeGestureListener(DrawAirlineRelayout relayout) {
        this.relayout = relayout;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true lets the touch listener that feeds this detector report the down as
        // consumed, so the later events of the gesture, including the second tap, keep arriving.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        super.onDoubleTap(e);
        // pendingType must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (relayout.pendingType) {
            case "PARALLEL":
                relayout.commitZigzagRoute();
                relayout.selectCornerCheckBox();
                break;

            case "SQUARE":
                relayout.commitSquareRoute();
                break;

            case "SECTOR":
                relayout.commitStraightRoute();
                break;

            default:
                break;
        }
        relayout.hideOverlay();
        relayout.resetPathView();
        return false;
    }
}
