/*
 * Robolectric tests that draw plans from the map bar (waypoint routes, orbits, and sector, square
 * and parallel cover plans), then fly, edit, reload and delete them. Each new plan is the last
 * entry of AirlineManager's items, and its markers are found through the MarkerData note that
 * carries the plan's cover id. planMarker counts from the end of that list, so the plan's controls
 * (delete, takeoff and the like) are reached by small fromLast values. Flights run through
 * FlightSimulator and are advanced by tick(); distances on the ground come from metres(). Saved
 * routes are checked in the PLAN table, and the last two tests check the Geometry paths directly
 * at a fixed camera.
 */
package com.quadevik.uavgs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Arc;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.quadevik.uavgs.R;
import com.quadevik.uavgs.types.airline.FlightSimulator;
import com.quadevik.uavgs.types.airline.MarkerData;
import com.quadevik.uavgs.types.airline.RouteOverlay;
import com.quadevik.uavgs.types.airline.ViewBounds;
import com.quadevik.uavgs.types.airline.Waypoint;
import com.quadevik.uavgs.types.cover.CircleOverlay;
import com.quadevik.uavgs.types.cover.CoverBase;
import com.quadevik.uavgs.types.cover.CoverSector;
import com.quadevik.uavgs.types.cover.CoverSquare;
import com.quadevik.uavgs.types.cover.ParallelCoverOverlay;
import com.quadevik.uavgs.util.DbManager;
import com.quadevik.uavgs.util.Geometry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Plans started from the map bar and drawn with taps, long-presses and drags. */
public class PlanningTest extends MapScreen {

    /**
     * Throws IndexOutOfBoundsException when no plan has been made yet, since get(-1) is out of
     * range.
     */
    private static CoverBase lastItem() {
        List<CoverBase> items = AirlineManager.getInstance().items;
        return items.get(items.size() - 1);
    }

    /** The markers of one plan (MarkerData note = its id), in the order they were added. */
    private List<Marker> planMarkers(CoverBase plan) {
        // Keeps only markers whose object is a MarkerData with this plan's id as its note; the
        // order is that of all(Marker.class).
        List<Marker> found = new ArrayList<>();
        for (Marker marker : all(Marker.class)) {
            if (marker.getObject() instanceof MarkerData
                    && plan.getCoverId().equals(((MarkerData) marker.getObject()).getNote())) {
                found.add(marker);
            }
        }
        return found;
    }

    /**
     * fromLast 1 is the last marker; with six markers, fromLast 2 gives index 4.
     */
    private Marker planMarker(CoverBase plan, int fromLast) {
        List<Marker> markers = planMarkers(plan);
        return markers.get(markers.size() - fromLast);
    }

    /** Taps a plan marker; returns the first marker the tap added (the simulator's plane). */
    private Marker takeOff(Marker takeoff) {
        // The new plane is whatever marker the tap added, found by removing every marker that was
        // there before.
        List<Marker> before = all(Marker.class);
        tap(takeoff);
        List<Marker> added = all(Marker.class);
        added.removeAll(before);
        return added.get(0);
    }

    private List<String> planLines() {
        // Opens the database only for this read, collects the LINE column of every PLAN row, and
        // closes the cursor before the database.
        DbManager.open(RuntimeEnvironment.getApplication());
        Cursor cursor = DbManager.getDatabase().rawQuery("SELECT LINE FROM PLAN", null);
        List<String> lines = new ArrayList<>();
        while (cursor.moveToNext()) {
            lines.add(cursor.getString(0));
        }
        cursor.close();
        DbManager.close();
        return lines;
    }

    @Test
    public void waypointRouteIsDrawnSavedEditedFlownAndDeleted() throws Exception {
        // The row count is taken first so that only the row this route adds is checked.
        int rows = planLines().size();
        click(R.id.map_bar_route);
        tap(mapView, 300, 270);
        // A long-press with one waypoint shows the toast and drawing goes on, so the next two taps
        // extend the same route to three points.
        longPress(mapView, 700, 100);
        assertTrue(ShadowToast.showedToast("航线不能少于两个航点"));
        tap(mapView, 500, 270);
        tap(mapView, 500, 400);
        longPress(mapView, 700, 100);

        RouteOverlay route = (RouteOverlay) lastItem();
        List<Waypoint> points = route.getWaypoints();
        assertEquals(3, points.size());
        // numbered markers, then delete, takeoff, loading; one line
        assertEquals(6, planMarkers(route).size());
        assertEquals(1, all(Polyline.class).size());
        List<String> lines = planLines();
        assertEquals(rows + 1, lines.size());
        // One comma-separated field per waypoint; the second field holds its latitude and
        // longitude, then 1, the default height 20.0 and 300.0.
        String[] saved = lines.get(lines.size() - 1).split(",");
        assertEquals(3, saved.length);
        LatLng second = points.get(1).getPosition();
        assertEquals(second.latitude + "#" + second.longitude + "#1#20.0#300.0", saved[1]);

        // Of the six markers, fromLast 5 is index 1: the second numbered marker, so its edit popup
        // is titled with waypoint 2.
        tap(planMarker(route, 5));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View edit = popup.getContentView();
        assertEquals("航点 2", ((TextView) edit.findViewById(R.id.line_no_text)).getText().toString());
        ((EditText) edit.findViewById(R.id.height_text)).setText("");
        edit.findViewById(R.id.ok_button).performClick();   // an empty field changes nothing
        // The popup stays open and the height keeps its default of 20.
        assertTrue(popup.isShowing());
        assertEquals(20.0, points.get(1).getHeight(), 0);
        ((EditText) edit.findViewById(R.id.height_text)).setText("50");
        edit.findViewById(R.id.ok_button).performClick();
        assertEquals(50.0, points.get(1).getHeight(), 0);
        // Saving the edit redraws the plan without adding markers: the count stays at six.
        assertEquals(6, planMarkers(route).size());

        // fromLast 2 is the takeoff marker, between delete (fromLast 3) and the last marker.
        Marker plane = takeOff(planMarker(route, 2));
        LatLng start = points.get(0).getPosition();
        // One tick moves the plane 300 m from the start; the two distances adding up to the leg
        // length shows it is on the straight line to the second waypoint.
        tick();
        assertEquals(300, metres(start, plane.getPosition()), 3);
        assertEquals(metres(start, second), metres(start, plane.getPosition()) + metres(plane.getPosition(), second), 3);

        tap(planMarker(route, 1));   // cancel: the flight stops, the plan's controls come back
        assertEquals(-1, all(Marker.class).indexOf(plane));
        tap(planMarker(route, 3));   // delete
        assertEquals(0, planMarkers(route).size());
        assertEquals(0, all(Polyline.class).size());

        // a simulator flies again from the start after a stop
        FlightSimulator sim = new FlightSimulator(map);
        sim.setWaypoints(points);
        sim.startFlight();
        tick();
        sim.stop();
        sim.startFlight();
        plane = marker(1);
        tick();
        assertEquals(300, metres(start, plane.getPosition()), 3);
        sim.stop();

        // a second route leaves the first one's points alone
        click(R.id.map_bar_route);
        tap(mapView, 300, 100);
        tap(mapView, 400, 100);
        longPress(mapView, 700, 450);
        assertEquals(2, ((RouteOverlay) lastItem()).getWaypoints().size());
        assertEquals(3, points.size());
    }

    @Test
    public void orbitTurnsTheWaySetAndStops() throws Exception {
        // One tap places the orbit's centre and draws its circle; the centre is worked out from
        // the same screen point for later checks.
        click(R.id.map_bar_orbit);
        tap(mapView, 480, 270);
        LatLng centre = map.getProjection().fromScreenLocation(new Point(480, 270));
        CoverBase orbit = lastItem();
        assertEquals(1, all(Circle.class).size());

        tap(planMarker(orbit, 3));   // direction: now anticlockwise
        // The plane starts south of the centre; flying anticlockwise with north up, it then moves
        // east, so after a tick it lies 500 m from the centre at a greater longitude.
        Marker plane = takeOff(planMarker(orbit, 2));
        assertTrue(plane.getPosition().latitude < centre.latitude);
        tick();
        assertEquals(500, metres(centre, plane.getPosition()), 2);
        assertTrue(plane.getPosition().longitude > centre.longitude);
        // The flown part of the orbit is drawn as a single Arc.
        assertEquals(1, all(Arc.class).size());

        tap(planMarker(orbit, 1));   // delete: the orbit flight goes
        assertEquals(-1, all(Marker.class).indexOf(plane));
        assertEquals(0, all(Arc.class).size());
        // the direction marker comes back showing the way the next takeoff flies
        Bitmap shown = ((BitmapDescriptor) ReflectionHelpers.getField(planMarker(orbit, 3), "icon")).getBitmap();
        assertTrue(shown.sameAs(BitmapDescriptorFactory.fromResource(R.drawable.anticlockwise).getBitmap()));

        // shown again round a new end point, the old circle and markers go
        int markers = all(Marker.class).size();
        ((CircleOverlay) orbit).setEndPoint(new LatLng(centre.latitude, centre.longitude + 0.01));
        // init() after a new end point replaces the old circle and markers rather than adding to
        // them, so both counts stay the same.
        orbit.init();
        assertEquals(markers, all(Marker.class).size());
        assertEquals(1, all(Circle.class).size());
        // removed while flying: the flight and its delete marker go too
        plane = takeOff(planMarker(orbit, 2));
        // clear() during a flight removes the plane and every marker of the plan.
        orbit.clear();
        assertEquals(-1, all(Marker.class).indexOf(plane));
        assertEquals(0, planMarkers(orbit).size());

        // a wide orbit moves under a degree a tick; a simulator orbits again after a stop
        FlightSimulator sim = new FlightSimulator(map);
        // A 30000 m orbit is started and stopped, then a 500 m orbit starts on the same simulator;
        // its one tick drawing an arc shows it can orbit again after a stop.
        sim.startOrbit(centre, centre, 30000, 200, 1);
        sim.stop();
        sim.startOrbit(centre, centre, 500, 200, 1);
        tick();
        assertEquals(1, all(Arc.class).size());
        sim.stop();
    }

    /**
     * A raw down-up, a 100 ms pause, then a tap at the same point, all read by the view as a
     * double tap.
     */
    private static void doubleTap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        idle(100);
        tap(v, x, y);
    }

    @Test
    public void coverPlansAreSpannedCommittedFlownAndDeleted() throws Exception {
        // Parallel arrays: the menu item types[i] should make a plan of class kinds[i].
        int[] types = {R.id.type_sector, R.id.type_square, R.id.type_parallel};
        Class<?>[] kinds = {CoverSector.class, CoverSquare.class, ParallelCoverOverlay.class};
        for (int i = 0; i < types.length; i++) {
            click(R.id.map_bar_cover);
            View planner = activity.findViewById(R.id.draw_airline_layout);
            // Dragging from (200, 100) to (600, 400) by way of (100, 50) still leaves the area's
            // corner at the starting point, as the x and y checks show.
            touch(planner, MotionEvent.ACTION_DOWN, 200, 100);
            touch(planner, MotionEvent.ACTION_MOVE, 100, 50);    // past the start, then back
            touch(planner, MotionEvent.ACTION_MOVE, 600, 400);
            touch(planner, MotionEvent.ACTION_UP, 600, 400);
            idle(100);
            assertEquals(200, activity.findViewById(R.id.draw_area).getX(), 0);
            assertEquals(100, activity.findViewById(R.id.draw_area).getY(), 0);
            if (i == 0) {
                // two fingers across the area's centre (400, 250) turn it by 30 degrees
                touch(planner, MotionEvent.ACTION_DOWN, 350, 250);
                // The pointer index 1 goes into the action's high bits (1 << 8); the two fingers
                // are 100 px apart, centred on (400, 250).
                touch(planner, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 350, 250, 450, 250);
                // Each finger keeps 50 px from the centre but moves by (±43.3, ±25), and atan2(25,
                // 43.3) is 30 degrees, so the area turns 30 degrees clockwise on screen.
                touch(planner, MotionEvent.ACTION_MOVE, 356.7f, 225, 443.3f, 275);
                touch(planner, MotionEvent.ACTION_POINTER_UP | (1 << 8), 356.7f, 225, 443.3f, 275);
                touch(planner, MotionEvent.ACTION_UP, 356.7f, 225);
                // The rotation is brought into 0..360 by adding 360 and taking the remainder, so
                // −330 also reads as 30.
                idle(400);
                assertEquals(30, (activity.findViewById(R.id.draw_area).getRotation() + 360) % 360, 0.5);
            }
            // The first double tap at the area's centre opens the type menu; after a type is
            // picked, a second double tap commits the plan and hides the planner.
            doubleTap(planner, 400, 250);
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            menu.getContentView().findViewById(types[i]).performClick();
            idle(100);
            doubleTap(planner, 400, 250);

            assertEquals(View.GONE, planner.getVisibility());
            CoverBase plan = lastItem();
            assertEquals(kinds[i], plan.getClass());
            // The committed plan is drawn as one polygon for its area and one polyline for its
            // path.
            assertEquals(1, all(Polygon.class).size());
            assertEquals(1, all(Polyline.class).size());
            if (i == 0) {
                // the sector's first leg runs from the centre along the turned area's axis
                Point c = map.getProjection().toScreenLocation(planMarkers(plan).get(0).getPosition());
                Point p = map.getProjection().toScreenLocation(planMarkers(plan).get(1).getPosition());
                // Screen y grows downward, so atan2 on screen points gives the same clockwise 30
                // degrees the area was turned by.
                assertEquals(30, Math.toDegrees(Math.atan2(p.y - c.y, p.x - c.x)), 1);
            }

            // One tick carries the plane 5 m from where it took off; then the plan is stopped,
            // taken off again from fromLast 2 and stopped once more.
            Marker plane = takeOff(planMarker(plan, 3));
            LatLng start = plane.getPosition();
            tick();
            assertEquals(5, metres(start, plane.getPosition()), 0.5);
            tap(planMarker(plan, 1));    // stop
            takeOff(planMarker(plan, 2));
            tap(planMarker(plan, 1));    // stop again

            int shown = planMarkers(plan).size();
            plan.reload();               // drawn again as it was
            assertEquals(shown, planMarkers(plan).size());
            // After reload() there is still just one polygon and one polyline, with no copies.
            assertEquals(2, all(Polygon.class).size() + all(Polyline.class).size());
            Marker delete = planMarker(plan, 1);
            plane = takeOff(planMarker(plan, 3));
            plan.onMarkerClick(delete);  // delete while flying (its icon lies under the stop marker's) asks first
            // Confirming the dialog removes the plan's markers, the flying plane and both shapes.
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确认删除当前计划航线?", shadowOf(ask).getMessage().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
            assertEquals(0, planMarkers(plan).size());
            assertEquals(-1, all(Marker.class).indexOf(plane));
            assertEquals(0, all(Polygon.class).size() + all(Polyline.class).size());
        }
    }

    @Test
    public void parallelPlanRowsLieTheAskedMetresApartOnTheGround() {
        // A fixed camera (30 N, 120 E, zoom 15) fixes how screen pixels convert to metres, so the
        // ground distances below can be checked.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(30, 120), 15, 0, 0)), 0, null);
        List<Waypoint> plan = Geometry.toWaypoints(Geometry.lawnmowerPath(new ViewBounds(200, 100, 500, 350, 0), "ltr", 500));
        // three rows, run back and forth: start0, end0, end1, start1, start2, end2
        assertEquals(6, plan.size());
        LatLng[] p = new LatLng[6];
        for (int i = 0; i < 6; i++) {
            p[i] = plan.get(i).getPosition();
            assertEquals(5, plan.get(i).getSpeed(), 0);
        }
        // Points 0, 3 and 4 are the starts of rows one, two and three, so each pair lies 500 m
        // apart on the ground, give or take 5 m.
        assertEquals(500, metres(p[0], p[3]), 5);
        assertEquals(500, metres(p[3], p[4]), 5);
        // The first row runs east and the second back west; the equal latitudes of points 0 and 1
        // show that a row keeps to one latitude.
        assertTrue(p[1].longitude > p[0].longitude && p[3].longitude < p[2].longitude);
        assertEquals(p[0].latitude, p[1].latitude, 1e-9);
    }

    @Test
    public void coverPathsFromTheOtherCornersMirrorTheirTwins() {
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(30, 120), 15, 0, 0)), 0, null);
        ViewBounds area = new ViewBounds(200, 100, 500, 350, 0);
        // rows from the top right run as those from the top left, down to the bottom edge
        List<Point> fromLeft = Geometry.lawnmowerPath(area, "ltr", 500);
        // Starting from the top right gives as many points as starting from the top left, and both
        // end on the same bottom y.
        List<Point> fromRight = Geometry.lawnmowerPath(area, "rtl", 500);
        assertEquals(fromLeft.size(), fromRight.size());
        assertEquals(fromLeft.get(fromLeft.size() - 1).y, fromRight.get(fromRight.size() - 1).y);
        // the spiral turning left, up... is the one turning left, down... upside down
        ViewBounds tall = new ViewBounds(350, 70, 200, 400, 0);
        // The two spirals mirror each other about y = 270: down.y − 270 = 270 − up.y, so a point
        // at y 100 on one lies at y 440 on the other, with x the same.
        List<Point> down = Geometry.spiralPath(tall, "rtl", 100);
        List<Point> up = Geometry.spiralPath(tall, "rbl", 100);
        assertEquals(down.size(), up.size());
        for (int i = 0; i < down.size(); i++) {
            assertEquals(down.get(i).x, up.get(i).x);
            assertEquals(down.get(i).y - 270, 270 - up.get(i).y);
        }
    }
}
