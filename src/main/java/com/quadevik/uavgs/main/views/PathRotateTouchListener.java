/*
 * Lets the user turn a drawn route with a two-finger twist before it is committed. Each move
 * rotates the stored start and arrow points by the total angle and redraws them through
 * DrawPathView, while startAngle carries the angle reached in earlier twists. Outside PARALLEL
 * mode every event also reaches the commit detector, whose double tap commits the route.
 */
package com.quadevik.uavgs.main.views;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.quadevik.uavgs.util.Geometry;

import java.util.ArrayList;

/**
 * Rotates the route's start points and arrow around the area centre using two fingers. In PARALLEL
 * mode only the commit detector sees events.
 */
class PathRotateTouchListener implements View.OnTouchListener {
    /**
     * Total rotation kept between twists, seeded from drawArea's rotation. Example: with a start
     * of 0, a second finger down at 30 and a lift at 80, the next twist starts from 50.
     */
    private float startAngle;
    private float downAngle;
    private String touchMode ;
    final DrawAirlineRelayout relayout;

    PathRotateTouchListener(DrawAirlineRelayout relayout) {
        this.relayout = relayout;
        this.startAngle=relayout.drawArea.getRotation();
        this.downAngle=0;
        touchMode ="NONE";
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean mResult = false;
        if ("PARALLEL".equals(relayout.pendingType)) {
            mResult = relayout.commitDetector.onTouchEvent(event);
        }else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Holds the touch angle at the second finger's down.
                    downAngle = relayout.getTouchAngle(event);
                    touchMode ="ROTATION";
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Adds this twist's sweep to the total, so the next twist continues from the
                    // angle at release.
                    startAngle=relayout.getTouchAngle(event)-downAngle+startAngle;
                    touchMode ="NONE";
                    break;
                case MotionEvent.ACTION_MOVE:
                    if ("ROTATION".equals(touchMode)) {
                        // Rotation is always applied to the unrotated stored points, never to the
                        // last drawn ones, so moves do not compound; start points, arrow points
                        // and area bounds must be set first.
                        float newAngle = relayout.getTouchAngle(event) - downAngle + startAngle;

                        ArrayList<Point> storedStartList=relayout.pathView.getStartPointList();
                        ArrayList<Point> storedArrowList=relayout.pathView.getArrowList();

                        ArrayList<Point> startList=Geometry.rotatePoints(storedStartList,relayout.pathView.getAreaBounds().getCenter(),newAngle);
                        ArrayList<Point> arrowList=Geometry.rotatePoints(storedArrowList,relayout.pathView.getAreaBounds().getCenter(),newAngle);

                        relayout.pathView.clearPath();
                        relayout.pathView.drawPaths(startList, arrowList);

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchMode ="NONE";
                    break;
                default:
                    break;
            }
            // The commit detector also gets every event, and its result decides consumption.
            mResult = relayout.commitDetector.onTouchEvent(event);
        }
        return mResult;
    }
}
