/*
 * Draws a parallel-coverage flight plan on the AMap map and lets the user delete it or fly it in a
 * simulator. The constructor stores the mission rectangle and waypoints and builds a MediaItem
 * record; init() must run next, because drawPlan() creates the polygon, route line and markers
 * that clear(), onScaleChanged() and onMarkerClick() use. The takeoff and loading markers sit a
 * fixed 90 and 180 screen pixels left of the last waypoint, and are moved on zoom. Clicking the
 * delete, takeoff or stop marker opens the delete dialog, starts a FlightSimulator, or stops it
 * and puts the takeoff controls back.
 */
package com.quadevik.uavgs.types.cover;

import android.app.AlertDialog;
import android.graphics.Point;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.main.AirlineManager;
import com.quadevik.uavgs.map.MapHelper;
import com.quadevik.uavgs.model.MediaItem;
import com.quadevik.uavgs.types.airline.FlightSimulator;
import com.quadevik.uavgs.types.airline.MarkerData;
import com.quadevik.uavgs.types.airline.ViewBounds;
import com.quadevik.uavgs.types.airline.Waypoint;
import com.quadevik.uavgs.util.GeoUtils;
import com.quadevik.uavgs.util.Geometry;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("serial")
public class ParallelCoverOverlay extends CoverBase {

    private String type = "COVER_PARALLEL";
    private Polygon coverPolygon;
    private Polyline routeLine;
    /**
     * Not drawn in this class; release() recycles it.
     */
    private BitmapDescriptor deleteIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_delete);

    /**
     * Used both as the record id and as the cover id passed to the base class.
     */
    private String planId = "";
    /**
     * Package-private so ConfirmDeleteListener can remove these markers and stop the flight.
     */
    Marker loadingMarker;
    Marker takeoffMarker;
    private Marker stopMarker;
    FlightSimulator flightTask;

    /**
     * Holds the waypoint markers and the delete marker, which clear() removes.
     */
    private List<Marker> markers = new ArrayList<>();
    private MapView mapView;
    /**
     * Rectangle drawn as the cover polygon and stored as the record's region; release() sets it to
     * null.
     */
    private ViewBounds mission;
    private Marker deleteMarker;


    /**
     * Each overlay made this way gets a fresh random UUID as its plan id.
     */
    public ParallelCoverOverlay(ViewBounds mission, ArrayList<Waypoint> points) {
        this(mission, points, UUID.randomUUID().toString());
    }

    private ParallelCoverOverlay(ViewBounds mission,
                                 ArrayList<Waypoint> points, String planId) {
        // Takes the map view from the MapHelper singleton.
        this(mission, points, planId, MapHelper.getInstance().getMapView());
    }

    private ParallelCoverOverlay(ViewBounds mission, ArrayList<Waypoint> points, String planId,
                                 MapView mapView) {
        super(mapView.getMap(), planId, "COVER_PARALLEL", points);
        this.planId = planId;
        this.mapView = mapView;
        this.mission = mission;
        setPoints(points);
        // Must come after setPoints() because buildRecord() reads getPoints().
        setRecord(buildRecord());
    }

    /**
     * Converts the target to screen pixels, shifts x left and keeps y, then converts back, so the
     * markers keep the same pixel gap at any zoom. Example: a target at screen (500, 300) puts
     * takeoff at (410, 300) and loading at (320, 300).
     */
    private void moveMarkers(LatLng target) {
        Point screenPoint = MapHelper.getInstance().toScreenLocation(target);
        LatLng takeoffPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 90, screenPoint.y));
        LatLng loadingPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 180, screenPoint.y));
        takeoffMarker.setPosition(takeoffPoint);
        loadingMarker.setPosition(loadingPoint);
    }


    private MediaItem buildRecord() {
        // Seconds since the epoch, narrowed to int.
        int timestamp = (int) (new Date().getTime() / 1000);
        String regionString = GeoUtils.joinPoints(Geometry
                .rectangleToLatLngs(mission));
        String planString = GeoUtils.joinPoints(GeoUtils
                .toLatLngList(getPoints()));
        return new MediaItem(planId, timestamp, 0, 0, 0, 0,
                3, "", regionString, planString, 0,
                100, "100");
    }

    private void drawPlan() {
        ArrayList<LatLng> allPoints = Geometry.rectangleToLatLngs(mission);
        coverPolygon = MapHelper.getInstance().addPolygon(allPoints, 2,
                mapView.getResources().getColor(R.color.redColor), mapView.getResources().getColor(R.color.backgroudbgreyAlpha88));
        routeLine = MapHelper.getInstance().addPolyline(
                GeoUtils.toLatLngList(getPoints()), 15, mapView.getResources().getColor(R.color.redColor));
        // These two markers are not in markers, so without removing them here a second draw would
        // leave copies on the map.
        if (takeoffMarker != null)
            takeoffMarker.remove();
        if (loadingMarker != null)
            loadingMarker.remove();
        //add markers with class data
        ArrayList<LatLng> latLngList = GeoUtils.toLatLngList(getPoints());
        // Waypoint markers go into markers so clear() can remove them. The takeoff and loading
        // markers are not in that list.
        for (int i = 0; i < latLngList.size(); i++) {
            Marker marker = MapHelper.getInstance().addMarker(latLngList.get(i), R.drawable.timeline_check);
            // Centres the check icon on the waypoint.
            marker.setAnchor(.5F, .5F);
            MarkerData data = new MarkerData();
            // Each marker carries this cover's id in its MarkerData note.
            data.setNote(getCoverId());
            marker.setObject(data);
            markers.add(marker);
        }
        // The last waypoint anchors the takeoff, loading and delete markers; an empty point list
        // throws here.
        LatLng target = latLngList.get(latLngList.size() - 1);
        Point screenPoint = MapHelper.getInstance().toScreenLocation(target);
        LatLng takeoffPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 90, screenPoint.y));
        LatLng loadingPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 180, screenPoint.y));
        takeoffMarker = MapHelper.getInstance().addMarker(takeoffPoint, R.drawable.airline_takeoff);
        loadingMarker = MapHelper.getInstance().addMarker(loadingPoint, R.drawable.air_line_loading);
        // Bottom-centre anchor puts the pin's tip on the computed point.
        takeoffMarker.setAnchor(.5F, 1F);
        loadingMarker.setAnchor(.5F, 1F);

        // The delete marker sits on the last waypoint and goes into markers so clear() removes it.
        deleteMarker = MapHelper.getInstance().addMarker(target, R.drawable.marker_delete);
        markers.add(deleteMarker);
        // One MarkerData object is shared by the three markers.
        MarkerData data = new MarkerData();
        data.setNote(getCoverId());
        takeoffMarker.setObject(data);
        loadingMarker.setObject(data);
        deleteMarker.setObject(data);

    }

    /**
     * Restores the takeoff and loading markers after a flight stops, at the same pixel offsets as
     * drawPlan(); the delete marker still exists and is only tagged again.
     */
    private void recreateMarkers() {
        LatLng target =getPoints().get((getPoints().size() - 1)).getPosition();
        Point screenPoint = MapHelper.getInstance().toScreenLocation(target);
        LatLng takeoffPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 90, screenPoint.y));
        LatLng loadingPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 180, screenPoint.y));

        takeoffMarker = MapHelper.getInstance().addMarker(takeoffPoint, R.drawable.airline_takeoff);
        loadingMarker = MapHelper.getInstance().addMarker(loadingPoint, R.drawable.air_line_loading);
        takeoffMarker.setAnchor(.5F, 1F);
        loadingMarker.setAnchor(.5F, 1F);
        MarkerData data = new MarkerData();
        data.setNote(getCoverId());
        deleteMarker.setObject(data);
        takeoffMarker.setObject(data);
        loadingMarker.setObject(data);

    }

    @Override
    public void init() {
        drawPlan();
    }

    @Override
    public void onScaleChanged(float scale) {
        // Recomputes the pixel offsets so the takeoff and loading markers stay the same screen
        // distance from the last waypoint.
        moveMarkers(getPoints().get((getPoints().size() - 1)).getPosition());
    }

    @Override
    public void onMarkerClick(Marker marker) {
        //delete plan
        if (marker.equals(deleteMarker)) {
            new AlertDialog.Builder(mapView.getContext()).setTitle("提示:").setIcon(R.drawable.airline_delete)
                    .setMessage("确认删除当前计划航线?").
                            setPositiveButton("删除", new ConfirmDeleteListener(this)).
                            setNegativeButton("取消", new CancelClickListener(this)).show();
        }
//      start
        if (marker.equals(takeoffMarker)) {
            // With the takeoff marker gone, it cannot be clicked again while this flight runs;
            // recreateMarkers() brings it back.
            takeoffMarker.remove();
            loadingMarker.remove();
            // A stopped simulator cannot start again, so each takeoff makes a new one.
            flightTask = new FlightSimulator(MapHelper.getInstance().getAMap());
            flightTask.setWaypoints(getPoints());
            flightTask.startFlight();
            // The new simulator is also added to AirlineManager's items list.
            AirlineManager.getInstance().items.add(flightTask);
            LatLng endPoint=getPoints().get((getPoints().size() - 1)).getPosition();
            // The stop marker is placed on the last waypoint, where the delete marker also sits.
            stopMarker = MapHelper.getInstance().addMarker(endPoint, R.drawable.airline_plan_del);
            MarkerData data = new MarkerData();
            data.setNote(getCoverId());
            stopMarker.setObject(data);
        }
//      stop
        if (marker.equals(stopMarker)) {
            flightTask.stop();
            stopMarker.remove();
            //recreate markers again
            recreateMarkers();
        }

    }

    @Override
    public void clear() {
        // Removes the waypoint, delete and stop markers, then the polygon and the route line.
        // The mission is kept, so reload() can draw it again.
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).remove();
        }
        markers.clear();
        if (stopMarker != null)
            stopMarker.remove();
        // Both are created in drawPlan(), so clear() needs init() to have run.
        coverPolygon.remove();
        routeLine.remove();
    }

    /**
     * After this, mission is null, so drawPlan() and buildRecord() can no longer be used on this
     * overlay.
     */
    public void release() {
        deleteIcon.recycle();
        mission = null;
    }

}
