/*
 * Draws a route as a red three-pixel stroke over the ImageView's own image. drawPaths appends a
 * polyline and an optional arrow to one shared Path, clearPath empties it, and onDraw paints it
 * after the image. The view also stores the unrotated start points, arrow points and area bounds
 * that PathRotateTouchListener reads back to redraw a rotated route.
 */
package com.quadevik.uavgs.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quadevik.uavgs.types.airline.ViewBounds;

import java.util.ArrayList;

/**
 * 绘制航线路径
 */
public class DrawPathView extends ImageView {
    private Paint paint = new Paint();
    /**
     * One Path is reused for the view's whole life; it only grows until clearPath resets it.
     */
    private final Path path = new Path();

    private ViewBounds areaBounds;

    /**
     * Unrotated originals set by the setters; drawPaths never changes them, unlike endList and
     * endArrow, which hold the last drawn, possibly rotated, points.
     */
    private ArrayList<Point> startPointList,arrowList;

    private ArrayList<Point> endList = null;
    private ArrayList<Point> endArrow = null;
    public DrawPathView(Context context) {
        this(context, null);
    }

    public DrawPathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.RED);
    }

    public void clearPath() {
        // Resets whether or not onDraw has run yet, and redraws without the old route.
        if(!path.isEmpty()) {
            path.reset();
            invalidate();
        }
    }

    /**
     * Points are view coordinates. An empty endList adds no route and a null one throws. The arrow
     * is added only when endArrow has exactly three points, as its own sub-path 0→1→2. Both lists
     * are kept for getEndPath and getEndArrow.
     */
    public void drawPaths(ArrayList<Point> endList, ArrayList<Point> endArrow) {
        this.endList = endList;
        this.endArrow =endArrow;

        int size = endList.size();
        // The path is not reset here, so two calls without clearPath draw both routes. For
        // (10,10),(50,10),(50,40) this gives moveTo(10,10), lineTo(50,10), lineTo(50,40).
        if(size>0) {
            Point start = endList.get(0);
            path.moveTo(start.x,start.y);
        }
        for(int i=1;i<size;i++) {
            Point point = endList.get(i);
            path.lineTo(point.x, point.y);
        }

        //绘制箭头
        if(endArrow!=null&&endArrow.size()==3){
            Point point0 = endArrow.get(0);
            Point point1 = endArrow.get(1);
            Point point2 = endArrow.get(2);

            // moveTo opens a separate contour, so the arrow is not joined to the route's last
            // point.
            path.moveTo(point0.x,point0.y);
            path.lineTo(point1.x, point1.y);
            path.lineTo(point2.x, point2.y);
        }



        this.invalidate();
    }

    public ArrayList<Point> getArrowList() {
        return arrowList;
    }

    public ArrayList<Point> getEndArrow() {
        return endArrow;
    }

    public ArrayList<Point> getEndPath() {
        return endList;
    }

    public ViewBounds getAreaBounds() {
        return areaBounds;
    }

    public ArrayList<Point> getStartPointList() {
        return startPointList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
         // Painted after super.onDraw so the route lies on top of the image.
         canvas.drawPath(path, paint);
    }

    public void setArrowList(ArrayList<Point> arrowList) {
        this.arrowList = arrowList;
    }

    public void setAreaBounds(ViewBounds areaBounds) {
        this.areaBounds = areaBounds;
    }

    public void setStartPointList(ArrayList<Point> startPointList) {
        this.startPointList = startPointList;
    }

}
