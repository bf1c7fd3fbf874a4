/*
 * Lazily created singleton wrapping one AMap. setMapView must run first: it takes the map and its
 * UiSettings from the MapView and registers five listeners. Those listeners turn map clicks, long
 * clicks, marker clicks, marker drags and camera moves into EventBus messages. Until then, every
 * method that touches aMap or uiSettings throws NullPointerException. The add methods build an
 * options object, hand it to the map and return the created overlay. The projection methods
 * convert between screen pixels and coordinates.
 */
package com.quadevik.uavgs.map;

import android.graphics.Point;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.Arc;
import com.amap.api.maps.model.ArcOptions;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Helps map operation.
 */
public class MapHelper {
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static MapHelper instance;
    private MapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * Shared with CameraChangeListener: it stays true until a camera move succeeds in drawing the
     * no-fly areas, then it becomes false.
     */
    boolean pendingDraw = true;

    private MapHelper() {

    }

    /**
     * Wraps the value in a single-element ArrayList stored with putSerializable, so receivers read
     * back a list and take element 0. For example, createBundle("latLng", p) gives latLng -> [p].
     * ArrayList is Serializable, so the put compiles for any value type.
     */
    Bundle createBundle(String key, Object value) {
        Bundle bundle = new Bundle();
        ArrayList<Object> list = new ArrayList<>();
        list.add(value);
        bundle.putSerializable(key, list);
        return bundle;
    }

    public static MapHelper getInstance() {
        if (instance == null) {
            instance = new MapHelper();
        }
        return instance;
    }

    /**
     * Called only from setMapView; it caches UiSettings so the toggle methods all act on the same
     * map.
     */
    private void bindMap(AMap map) {
        uiSettings = map.getUiSettings();
        this.aMap = map;
    }

    /**
     * Draws an arc through three points: the start, a point it passes through, and the end.
     */
    public Arc addArc(LatLng startPnt, LatLng passPnt, LatLng endPnt, int strokeWidth, int strokeColor) {
        ArcOptions arcOptions = new ArcOptions()
                .point(startPnt, passPnt, endPnt)
                .strokeColor(strokeColor)
                .strokeWidth(strokeWidth);
        return aMap.addArc(arcOptions);
    }

    public Circle addCircle(LatLng center, double radius, int fillColor, int strokeColor, float strokeWidth){
        CircleOptions circleOptions = new CircleOptions()
                .center(center)
                .radius(radius)
                .fillColor(fillColor)
                .strokeColor(strokeColor)
                .strokeWidth(strokeWidth);
        return aMap.addCircle(circleOptions);
    }

    /**
     * Converts a screen pixel to a coordinate using the map's current projection, so the result
     * changes as the camera moves.
     */
    public LatLng toLatLng(Point point){
        return aMap.getProjection().fromScreenLocation(point);
    }

    public Marker addMarker(LatLng latLng, int resId){
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(resId);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(bitmapDescriptor);
        return aMap.addMarker(markerOptions);
    }
    /**
     * Anchor (0, 0.5) places the icon's left edge, vertically centred, on the position. The
     * rotation is applied after the marker is added to the map.
     */
    public Marker addMarker(LatLng latLng, int resId, boolean draggable, float rotateAngle){
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(resId);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .icon(bitmapDescriptor)
                .draggable(draggable)
                .anchor(0.0F, 0.5F);

        Marker marker = aMap.addMarker(markerOptions);
        marker.setRotateAngle(rotateAngle);
        return marker;
    }
    public Polygon addPolygon(List<LatLng> latLngs, float strokeWidth, int strokeColor, int fillColor) {
        PolygonOptions polygonOptions = new PolygonOptions()
                .addAll(latLngs)
                .strokeWidth(strokeWidth)
                .strokeColor(strokeColor)
                .fillColor(fillColor);
        return aMap.addPolygon(polygonOptions);
    }

    public Polyline addPolyline(List<LatLng> latLngs, int strokeWidth, int strokeColor) {
        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(latLngs)
                .color(strokeColor)
                .width(strokeWidth);
        return aMap.addPolyline(polylineOptions);
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
        // Binding must come first, because the listener registrations below go through aMap.
        bindMap(mapView.getMap());
        // Each listener gets this helper so it can build bundles and, for camera changes, share
        // pendingDraw.
        aMap.setOnMapClickListener(new MapClickListener(this));
        aMap.setOnMarkerClickListener(new MarkerClickListener(this));
        aMap.setOnMapLongClickListener(new MapLongClickListener(this));
        aMap.setOnMarkerDragListener(new MarkerDragListener(this));
        aMap.setOnCameraChangeListener(new CameraChangeListener(this));
    }

    /**
     * Keeps the current zoom but resets bearing and tilt to 0, animating over 1000 ms with no
     * callback.
     */
    public void animateTo(LatLng latLng) {
        float zoom = aMap.getCameraPosition().zoom;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                new CameraPosition(latLng, zoom, 0.0F, 0.0F));
        aMap.animateCamera(cameraUpdate, 1000, null);
    }

    /**
     * Any other string, including a different letter case, leaves the map type unchanged; a null
     * type throws from the switch.
     */
    public void setMapType(String type) {
        switch (type) {
            case "MAP_TYPE_NORMAL":
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                break;
            case "MAP_TYPE_SATELLITE":
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                break;
            case "MAP_TYPE_NIGHT":
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                break;
        }
    }

    public void setCompassEnabled(boolean enabled) {
        uiSettings.setCompassEnabled(enabled);
    }

    /**
     * Inverse of toLatLng, using the same current projection.
     */
    public Point toScreenLocation(LatLng latLng) {
        return aMap.getProjection().toScreenLocation(latLng);
    }

    public MapView getMapView() {
        return mapView;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        uiSettings.setZoomControlsEnabled(enabled);
    }

    public AMap getAMap() {
        return aMap;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        uiSettings.setRotateGesturesEnabled(enabled);
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        uiSettings.setTiltGesturesEnabled(enabled);
    }

    public void setScaleControlsEnabled(boolean enabled) {
        uiSettings.setScaleControlsEnabled(enabled);
    }

    public void setMyLocationEnabled(boolean enabled) {
        aMap.setMyLocationEnabled(enabled);
    }
}
