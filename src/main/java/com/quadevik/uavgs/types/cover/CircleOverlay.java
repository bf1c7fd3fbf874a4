/*
 * Draws a circular orbit route on the AMap and runs a simulated orbit flight on it. setStartPoint
 * and setEndPoint feed init, which draws the grey range circle and the start marker and then calls
 * createMarkers to add the plane, direction, takeoff and loading markers. onScaleChanged keeps
 * takeoff and loading a fixed screen distance from endPoint. Marker clicks drive the rest: the
 * direction marker toggles the turn sense, takeoff starts a FlightSimulator and swaps the route
 * markers for a delete marker, and delete stops the flight and rebuilds the route markers.
 */
package com.quadevik.uavgs.types.cover;

import android.graphics.Point;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.map.MapHelper;
import com.quadevik.uavgs.types.airline.FlightSimulator;
import com.quadevik.uavgs.types.airline.MarkerData;
import com.quadevik.uavgs.util.Geometry;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.io.Serializable;
import java.util.UUID;

/**
 * Orbit route around startPoint. The range circle's radius is the start-to-end distance, with
 * plane, direction, takeoff and loading markers around endPoint.
 */
public class CircleOverlay extends CoverBase implements Serializable {

    private LatLng startPoint;
    private LatLng endPoint;
    private Circle rangeCircle;
    private Marker startMarker;
    private Marker directionMarker;
    private Marker planeMarker;
    private Marker takeoffMarker;
    private Marker loadingMarker;
    private Marker deleteMarker;
    /**
     * Set in init to startPoint's latitude with the longitude moved by the distance-derived
     * offset; createMarkers places the direction marker here.
     */
    private LatLng offsetPoint;
    /**
     * Null until the first takeoff click; each takeoff replaces it with a new simulator.
     */
    private FlightSimulator flightTask;
    private int direction = 1; //1 for clock,-1 for anti clock
    /**
     * Metres from startPoint to endPoint, computed in init. It is the circle's radius (truncated)
     * and is also passed to startOrbit.
     */
    private double distance = 0;
    /**
     * Recomputed by createMarkers and updateMarkers at the current zoom; the delete marker is put
     * here at takeoff.
     */
    private LatLng takeoffPoint;

    public CircleOverlay(AMap map) {
        // A random UUID string becomes the cover id, which every marker's MarkerData carries back
        // to this overlay.
        super(map, UUID.randomUUID().toString(), "Route", null);
    }


    private void setOffsetPoint(LatLng latLng) {
        this.offsetPoint = latLng;
    }

    /**
     * Moves only the takeoff and loading markers, so createMarkers (through init) must have run
     * first.
     */
    private void updateMarkers() {
        Point screenPoint = MapHelper.getInstance().toScreenLocation(endPoint);
        // Takeoff and loading markers sit 60 and 150 screen pixels left of endPoint. They are
        // recomputed on zoom so their on-screen spacing stays fixed.
        takeoffPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 60, screenPoint.y));
        // For endPoint at screen (400, 300), takeoff lands on (340, 300) and loading on (250,
        // 300), each converted back to map coordinates.
        takeoffMarker.setPosition(takeoffPoint);
        LatLng position = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 150, screenPoint.y));
        loadingMarker.setPosition(position);
    }

    /**
     * Builds the four route markers from endPoint and offsetPoint. It is reused by the delete
     * click, so the current direction value picks the direction icon.
     */
    private void createMarkers() {
        planeMarker = MapHelper.getInstance().addMarker(endPoint, R.drawable.airplane_1, true, 0);
        planeMarker.setAnchor(0.5F, 0.5F);
        directionMarker = MapHelper.getInstance().addMarker(offsetPoint, direction == 1 ? R.drawable.clockwise : R.drawable.anticlockwise);
        directionMarker.setAnchor(0.5F, 0.5F);
        // Same 60 and 150 pixel offsets as updateMarkers, worked out at the zoom in effect now.
        Point screenPoint = MapHelper.getInstance().toScreenLocation(endPoint);
        takeoffPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 60, screenPoint.y));
        takeoffMarker = MapHelper.getInstance().addMarker(takeoffPoint, R.drawable.airline_takeoff);
        LatLng position = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 150, screenPoint.y));
        loadingMarker = MapHelper.getInstance().addMarker(position, R.drawable.air_line_loading);
        takeoffMarker.setAnchor(0.5F, 0.5F);
        loadingMarker.setAnchor(0.5F, 0.5F);
        // All markers share one MarkerData holding the cover id, so a click can be routed back to
        // this overlay.
        MarkerData data = new MarkerData();
        data.setNote(getCoverId());
        planeMarker.setObject(data);
        takeoffMarker.setObject(data);
        loadingMarker.setObject(data);
        directionMarker.setObject(data);
    }

    @Override
    public void init() {
        // The circle and markers from an earlier show are removed here.
        if (planeMarker != null && rangeCircle != null) {
            planeMarker.remove();
            rangeCircle.remove();
            startMarker.remove();
            directionMarker.remove();
            takeoffMarker.remove();
            loadingMarker.remove();
        }
        // setStartPoint and setEndPoint must both have been called before show.
        distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
        // The direction marker keeps startPoint's latitude. Its longitude is shifted by distance
        // times Geometry.degreesPerMeterAt at that latitude.
        double offset = Geometry.degreesPerMeterAt(startPoint.latitude) * distance;
        // With distance 500 and a per-metre factor f from Geometry.degreesPerMeterAt, the marker
        // sits at startPoint's longitude plus 500·f.
        setOffsetPoint(new LatLng(startPoint.latitude, startPoint.longitude + offset));
        // The radius is truncated to whole metres. 0x88808080 is ARGB grey with alpha 0x88, used
        // for both stroke and fill.
        rangeCircle = MapHelper.getInstance().addCircle(startPoint, (int) distance, 0x88808080, 0x88808080, 1);
        startMarker = MapHelper.getInstance().addMarker(startPoint, R.drawable.phone_03);
        startMarker.setAnchor(0.5F, 0.5F);
        // createMarkers reads offsetPoint, so setOffsetPoint must run first.
        createMarkers();
    }

    @Override
    public void onScaleChanged(float scale) {
        updateMarkers();
    }

    public void setStartPoint(LatLng point) {
        this.startPoint = point;
    }

    @Override
    public void onMarkerClick(Marker marker) {
        // The click is compared against each marker in turn with separate if statements, not
        // else-if.
        if (marker.equals(directionMarker)) {
            // Each click flips between 1 and -1 and swaps the icon to match.
            direction = -direction;
            if (direction == 1)
                directionMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.clockwise));
            else
                directionMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.anticlockwise));
        }
        if (marker.equals(takeoffMarker)) {
            // A fresh simulator is made on every takeoff, bound to the map held by MapHelper.
            flightTask = new FlightSimulator(MapHelper.getInstance().getAMap());
            // The orbit uses the direction selected at the moment of takeoff.
            flightTask.startOrbit(startPoint, endPoint, distance, 200, direction);
            //remove the route markers and add a delete marker
            deleteMarker = MapHelper.getInstance().addMarker(takeoffPoint, R.drawable.airline_plan_del);
            // rangeCircle and startMarker stay on the map while the flight runs.
            planeMarker.remove();
            directionMarker.remove();
            takeoffMarker.remove();
            loadingMarker.remove();
            //set class data
            MarkerData data = new MarkerData();
            data.setNote(getCoverId());
            deleteMarker.setObject(data);
        }
        if (marker.equals(deleteMarker)) {
            //stop the flight and restore the route markers
            flightTask.stop();
            deleteMarker.remove();
            // createMarkers recomputes takeoffPoint at the current zoom and redraws the icon for
            // the current direction.
            createMarkers();
        }
        if (marker.equals(loadingMarker)) {
        }
    }

    @Override
    public void clear() {
        // A running orbit flight stops and its delete marker goes too.
        if (flightTask != null)
            flightTask.stop();
        if (deleteMarker != null)
            deleteMarker.remove();
        // The circle and every route marker are removed without null checks, so init must have run
        // first.
        rangeCircle.remove();
        directionMarker.remove();
        planeMarker.remove();
        startMarker.remove();
        takeoffMarker.remove();
        loadingMarker.remove();
    }


    public void setEndPoint(LatLng target) {
        this.endPoint = target;
    }
}
