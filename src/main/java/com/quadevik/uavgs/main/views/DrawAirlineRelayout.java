/*
 * Overlay for sketching a survey area on the map. While it is visible, a drag spans a rectangular
 * draw-area image between the touch-down point and the finger. That area's position, size and
 * rotation become a ViewBounds that the Geometry route builders turn into points, and the path
 * view draws those points after rotating them about the area's centre. Child views are found
 * lazily on the first visible touch, so the methods that use drawArea, coverLayout or
 * pathBackground without null checks need that touch to have happened. The commit methods convert
 * the path view's final path into waypoints, wrap them with the area bounds in a cover item and
 * register it with AirlineManager.
 */
package com.quadevik.uavgs.main.views;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.main.AirlineManager;
import com.quadevik.uavgs.types.airline.ViewBounds;
import com.quadevik.uavgs.types.airline.Waypoint;
import com.quadevik.uavgs.types.cover.CoverSector;
import com.quadevik.uavgs.types.cover.CoverSquare;
import com.quadevik.uavgs.types.cover.ParallelCoverOverlay;
import com.quadevik.uavgs.util.Geometry;

import java.util.ArrayList;

public class DrawAirlineRelayout extends RelativeLayout implements View.OnTouchListener {

    /**
     * Set on ACTION_DOWN and kept as the fixed corner while ACTION_MOVE stretches the area.
     */
    private Point touchDownPoint;
    private Point touchMovePoint;

    private RelativeLayout coverLayout;
    private RelativeLayout pathBackground;
    float angle;

    String layoutDirection;
    String touchMode;
    ImageView drawArea;

    DrawPathView pathView;
    String pendingType;
    CheckBox selectedCheckBox;

    /**
     * One listener instance is kept so that it is attached to the draw area once, when the area is
     * first looked up.
     */
    private OnTouchListener drawAreaTouchListener = new RotateTouchListener(this);


    public DrawAirlineRelayout(Context context) {
        this(context, null);
    }

    public DrawAirlineRelayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The starting values give an empty pending type, a left-to-right layout and no touch mode.
     */
    public DrawAirlineRelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pendingType = "";
        layoutDirection = "ltr";
        touchMode = "NONE";

        initGestures();
    }

    /**
     * Needs at least two pointers. The result is the angle of the line from pointer 1 to pointer
     * 0, in degrees from -180 to 180. For example, pointer 0 at (100,100) and pointer 1 at (0,0)
     * give atan2(100,100), which is 45°.
     */
    float getTouchAngle(MotionEvent event) {
        double slopeX = event.getX(0) - event.getX(1);
        double slopeY = event.getY(0) - event.getY(1);
        double rad = Math.atan2(slopeY, slopeX);
        return (float) Math.toDegrees(rad);
    }

    /**
     * Builds an arrow head from the first two unrotated points and hands that unrotated arrow to
     * the path view, then returns a copy rotated like the area. With two points or fewer it
     * returns null, so no arrow is drawn.
     */
    private ArrayList<Point> computeArrowPoints(ArrayList<Point> pnt, ViewBounds bounds) {
        ArrayList<Point> afterRotationList = null;
        ArrayList<Point> afterTransformList;
        if (pnt.size() > 2) {
            afterTransformList = Geometry.arrowHeadPoints(pnt.get(0), pnt.get(1));
            pathView.setArrowList(afterTransformList);
            afterRotationList = Geometry.rotatePoints(afterTransformList, bounds.getCenter(), bounds.getRotation());
        }
        return afterRotationList;
    }

    /**
     * The path view keeps the unrotated start points and the bounds, while the rotated copy is
     * what gets drawn. This keeps the shape and the current rotation separate.
     */
    void drawRouteFromArea(String layout) {

        ViewBounds orgBounds = new ViewBounds((int) drawArea.getX(), (int) drawArea.getY(),
                drawArea.getWidth(), drawArea.getHeight(), drawArea.getRotation());

        ArrayList<Point> spPoints = Geometry.turnPoints(orgBounds, layout);
        pathView.setStartPointList(spPoints);
        pathView.setAreaBounds(orgBounds);

        ArrayList<Point> rtPnt = Geometry.rotatePoints(spPoints, orgBounds.getCenter(), orgBounds.getRotation());
        ArrayList<Point> arrowList = computeArrowPoints(spPoints, orgBounds);

        pathView.drawPaths(rtPnt, arrowList);
    }


    private void recordRouteType(ArrayList<Waypoint> waypoints, int type) {
    }

    /**
     * The layout listens to its own touches. The two gesture detectors each get a listener bound
     * to this layout.
     */
    private void initGestures() {
        setOnTouchListener(this);
        typeMenuDetector = new GestureDetector(getContext(), new TypeMenuGestureListener(this));
        commitDetector = new GestureDetector(getContext(), new ModeGestureListener(this));
    }

    GestureDetector typeMenuDetector, commitDetector;

    /**
     * Follows the same flow as drawRouteFromArea, but generates the points with
     * Geometry.spiralPath.
     */
    final void drawSpiralRoute(String layout) {
        ViewBounds orgBounds = new ViewBounds((int) drawArea.getX(), (int) drawArea.getY(),
                drawArea.getWidth(), drawArea.getHeight(), drawArea.getRotation());
        ArrayList<Point> spPoints = Geometry.spiralPath(orgBounds, layout, 500.0d);
        pathView.setStartPointList(spPoints);
        pathView.setAreaBounds(orgBounds);
        ArrayList<Point> rtPnt = Geometry.rotatePoints(spPoints, orgBounds.getCenter(), orgBounds.getRotation());
        ArrayList<Point> arrowList = computeArrowPoints(spPoints, orgBounds);

        pathView.drawPaths(rtPnt, arrowList);
    }

    /**
     * pathBackground is assigned in onTouch, so this must run after the first visible touch.
     */
    final void initPathView() {
        pathBackground.setVisibility(VISIBLE);
        pathView = (DrawPathView) findViewById(R.id.path_view);
        pathView.setVisibility(VISIBLE);
        pathView.setOnTouchListener(new PathRotateTouchListener(this));
    }

    /**
     * Follows the same flow with Geometry.lawnmowerPath, but passes no arrow list, so this route
     * is drawn without a direction arrow.
     */
    final void drawRouteWithSpacing(String layout) {
        ViewBounds orgBounds = new ViewBounds((int) drawArea.getX(), (int) drawArea.getY(),
                drawArea.getWidth(), drawArea.getHeight(), drawArea.getRotation());
        ArrayList<Point> srPoints = Geometry.lawnmowerPath(orgBounds, layout, 500);
        pathView.setStartPointList(srPoints);
        pathView.setAreaBounds(orgBounds);
        ArrayList<Point> rtPnt = Geometry.rotatePoints(srPoints, orgBounds.getCenter(), orgBounds.getRotation());
        pathView.drawPaths(rtPnt, null);
    }

    final void showCoverAroundArea() {
        // corner listeners are attached while the cover is still hidden
        if (coverLayout.getVisibility() == GONE) {
            // One listener instance is shared by all eight corner buttons.
            OnClickListener listener = new CornerClickListener(this);
            findViewById(R.id.leftTopRight).setOnClickListener(listener);
            findViewById(R.id.leftTopBottom).setOnClickListener(listener);
            findViewById(R.id.rightTopLeft).setOnClickListener(listener);
            findViewById(R.id.rightTopBottom).setOnClickListener(listener);
            findViewById(R.id.rightBottomTop).setOnClickListener(listener);
            findViewById(R.id.rightBottomLeft).setOnClickListener(listener);
            findViewById(R.id.leftBottomTop).setOnClickListener(listener);
            findViewById(R.id.leftBottomRight).setOnClickListener(listener);
        }
        int areaWidth = drawArea.getWidth();
        int areaHeight = drawArea.getHeight();
        float areaX = drawArea.getX();
        float areaY = drawArea.getY();

        ViewGroup.LayoutParams coverParams = coverLayout.getLayoutParams();
        // The cover extends 80 pixels beyond the area on each side. For example, a 200×100 area at
        // (50,60) gives a 360×260 cover at (-30,-20). The cover takes the area's rotation so that
        // it turns with the area.
        coverParams.width = areaWidth + 160;
        coverParams.height = areaHeight + 160;

        coverLayout.setLayoutParams(coverParams);
        coverLayout.setX(areaX - 80);
        coverLayout.setY(areaY - 80);
        coverLayout.setVisibility(VISIBLE);
        coverLayout.setRotation(drawArea.getRotation());
    }

    /**
     * Hides the whole overlay, not just the cover, and clears the pending type so that the next
     * use starts without one.
     */
    final void hideOverlay() {
        setVisibility(GONE);
        pendingType = "";
        coverLayout.setVisibility(GONE);
    }

    /**
     * Clearing the bounds and start points leaves the path view without a shape, so a commit needs
     * a route to be drawn again first.
     */
    final void resetPathView() {
        pathView.setVisibility(GONE);
        pathView.clearPath();
        pathView.setAreaBounds(null);
        pathView.setStartPointList(null);
    }

    /**
     * Acts only if some checkbox is already selected. In that case it unchecks that box and makes
     * the leftTopRight corner the selection; with no selection it does nothing.
     */
    final void selectCornerCheckBox() {
        if (selectedCheckBox != null) {
            selectedCheckBox.setChecked(false);
            selectedCheckBox = (CheckBox) findViewById(R.id.leftTopRight);
            selectedCheckBox.setChecked(true);
        }
    }

    /**
     * The path view must still hold its end path and bounds, which resetPathView clears. The item
     * is both added to the manager's items list and passed to addItem.
     */
    final void commitStraightRoute() {
        ArrayList<Waypoint> currentPath = Geometry.toWaypoints(pathView.getEndPath());
        CoverSector item = new CoverSector(pathView.getAreaBounds(), currentPath);
        AirlineManager.getInstance().items.add(item);
        AirlineManager.getInstance().addItem(item);
        recordRouteType(currentPath, 2);
    }

    /**
     * Same commit flow as commitStraightRoute, but the waypoints are wrapped in a CoverSquare.
     */
    final void commitSquareRoute() {
        ArrayList<Waypoint> currentPath = Geometry.toWaypoints(
                pathView.getEndPath());
        CoverSquare item = new CoverSquare(pathView.getAreaBounds(), currentPath);
        AirlineManager.getInstance().items.add(item);
        AirlineManager.getInstance().addItem(item);
        recordRouteType(currentPath, 3);
    }

    /**
     * Same commit flow, but the waypoints are wrapped in a ParallelCoverOverlay.
     */
    final void commitZigzagRoute() {
        ArrayList<Waypoint> currentPath = Geometry.toWaypoints(pathView.getEndPath());
        ParallelCoverOverlay item = new ParallelCoverOverlay(pathView.getAreaBounds(), currentPath);
        AirlineManager.getInstance().items.add(item);
        AirlineManager.getInstance().addItem(item);
        recordRouteType(currentPath, 4);
    }


    /**
     * Null checks are needed because the child views are only looked up on the first visible
     * touch. The area's size and rotation are set back to zero, and the cover and path background
     * are hidden.
     */
    public void resetDrawing() {
        if (drawArea != null) {
            ViewGroup.LayoutParams lp = drawArea.getLayoutParams();
            lp.height = 0;
            lp.width = 0;
            drawArea.setLayoutParams(lp);
            drawArea.setRotation(0.0f);
        }
        if (coverLayout != null)
            coverLayout.setVisibility(GONE);
        if (pathBackground != null)
            pathBackground.setVisibility(GONE);
    }

    // dragging spans the draw area between the down point and the current point
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The return value is true only while the overlay is visible and the action is not
        // ACTION_UP, so a visible overlay consumes the gesture and a hidden one lets touches pass
        // through.
        boolean touchEffect = false;
        if (getVisibility() == VISIBLE) {
            touchEffect = true;
            int action = event.getAction();

            if (drawArea == null) {
                drawArea = (ImageView) findViewById(R.id.draw_area);
                drawArea.setOnTouchListener(drawAreaTouchListener);
            }
            if (coverLayout == null)
                coverLayout = (RelativeLayout) findViewById(R.id.cover_relative);

            if (pathBackground == null) {
                pathBackground = (RelativeLayout) findViewById(R.id.path_bg);
                pathBackground.setOnTouchListener(new DisableTouchListener(this));
            }

            switch (action) {
                // The area is moved to the touch point first, and resetDrawing then shrinks it to
                // zero size, so the drag grows the area from that point.
                case MotionEvent.ACTION_DOWN:
                    drawArea.setVisibility(VISIBLE);
                    drawArea.setX(event.getX());
                    drawArea.setY(event.getY());
                    resetDrawing();
                    touchDownPoint = new Point((int) event.getX(),
                            (int) event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    // Returning false on the up event ends the gesture without consuming that
                    // final event.
                    touchEffect = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The top-left corner is the smaller coordinate on each axis and the size is
                    // the absolute difference, so dragging in any direction works. For example,
                    // down at (100,200) and move to (40,260) gives x 40, y 200 and a size of
                    // 60×60.
                    touchMovePoint = new Point((int) event.getX(),
                            (int) event.getY());
                    drawArea.setX(Math.min(touchMovePoint.x, touchDownPoint.x));
                    drawArea.setY(Math.min(touchMovePoint.y, touchDownPoint.y));
                    float modifiedWidth = Math.abs(touchMovePoint.x - touchDownPoint.x);
                    float modifiedHeight = Math.abs(touchMovePoint.y - touchDownPoint.y);

                    ViewGroup.LayoutParams currentLayout = drawArea.getLayoutParams();
                    currentLayout.width = (int) modifiedWidth;
                    currentLayout.height = (int) modifiedHeight;
                    drawArea.setLayoutParams(currentLayout);
                    break;
            }
        }
        return touchEffect;
    }

}
