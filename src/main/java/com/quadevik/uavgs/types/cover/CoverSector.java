/*
 * Draws a sector-type cover on the map and handles clicks on its markers. init() draws the plan
 * rectangle as a filled polygon, the waypoint path as a polyline, an arrow on the first leg, a
 * marker per waypoint, and takeoff, loading and delete markers by the first waypoint. A delete
 * click opens a confirm dialog answered by SectorDeleteListener or SectorCancelListener. A takeoff
 * click starts a new FlightSimulator on the points and shows a plan-delete marker, whose click
 * stops that flight and restores the takeoff pair. Zoom changes go through moveMarkers so that
 * pair stays at fixed pixel offsets.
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

/**
 * 扇形覆盖区域在地图上的绘制及起飞、删除操作.
 */

public class CoverSector extends CoverBase {

  /**
   * Set by redraw() and removed by clear() without a null check, so clear() must not run before
   * init().
   */
  private Polygon sectorPolygon;
  /**
   * Created anew on each takeoff click. It is package-visible so
   * SectorDeleteListener can stop it.
   */
  FlightSimulator task;

  /**
   * 覆盖类型
   */
  private String coverType = "COVER_SECTOR";

  private Polyline outline;
  /**
   * Kept out of markers, so clear() leaves this and loadingMarker on the map; redraw() and the
   * delete listeners remove them instead.
   */
  Marker takeoffMarker;
  Marker loadingMarker;

  private BitmapDescriptor directionIcon = BitmapDescriptorFactory.fromResource(R.drawable.direction_lr);
  private BitmapDescriptor deleteIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_delete);

  private String planId = "";
  private Marker deleteMarker;
  /**
   * Direction, waypoint and delete markers; clear() removes them all and empties the list.
   */
  private List<Marker> markers = new ArrayList<>();
  private MapView mapView;
  private ViewBounds plan;
  /**
   * Created only in the takeoff branch, so a click that matches it means task has already been
   * set.
   */
  private Marker planDeleteMarker;

  /**
   * A random UUID becomes both the cover id and the record id.
   */
  public CoverSector(ViewBounds plan, ArrayList<Waypoint> waypoints) {
    this(plan, waypoints, UUID.randomUUID().toString());
  }

  private CoverSector(ViewBounds plan, ArrayList<Waypoint> waypoints, String planId) {
    // Takes the map view held by MapHelper, so that view must be set before any cover is built.
    this(plan, waypoints, planId, MapHelper.getInstance().getMapView());
  }

  private CoverSector(ViewBounds plan, ArrayList<Waypoint> waypoints, String planId, MapView mapView) {
    super(mapView.getMap(), planId, "COVER_SECTOR", waypoints);
    this.planId = planId;
    this.mapView = mapView;
    this.plan = plan;

    setPoints(waypoints);
    // Comes after plan and points are assigned, since buildRecord() reads both.
    setRecord(buildRecord());
  }

  /**
   * Works in screen pixels, so the offsets stay fixed at any zoom: a target at x=500 puts takeoff
   * at x=410 (500 - 90) and loading at x=320, on the same row. It needs the markers that redraw()
   * creates.
   */
  private void moveMarkers(LatLng target) {
    Point screenPoint = MapHelper.getInstance().toScreenLocation(target);
    LatLng takeoffPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 180 / 2, screenPoint.y));
    LatLng loadingPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 180, screenPoint.y));
    takeoffMarker.setPosition(takeoffPoint);
    loadingMarker.setPosition(loadingPoint);
  }

  // 构建覆盖区域记录数据
  private MediaItem buildRecord() {

    // 创建记录时间
    int timestamp = (int) (new Date().getTime() / 1000);

    // 覆盖区域矩形
    ArrayList<LatLng> bounds = Geometry.rectangleToLatLngs(plan);
    String regionString = GeoUtils.joinPoints(bounds);

    // 覆盖区域轨迹点
    ArrayList<LatLng> points = GeoUtils.toLatLngList(getPoints());
    String planString = GeoUtils.joinPoints(points);

    // The id, the creation time in epoch seconds and the rectangle and path strings vary; the
    // remaining arguments are fixed values passed as given.
    return new MediaItem(planId, timestamp, 0L, 0L,
        0, 0.0, 3, "",
        regionString, planString, 0.0, 100.0, "100");
  }

  // 绘制覆盖区域
  private void redraw() {
    ArrayList<LatLng> points = Geometry.rectangleToLatLngs(plan);

    sectorPolygon = MapHelper.getInstance().addPolygon(points, 12
        , mapView.getResources().getColor(R.color.redColor), mapView.getResources().getColor(R.color.backgroudbgreyAlpha88));
    outline = MapHelper.getInstance().addPolyline(GeoUtils.toLatLngList(getPoints()), 15, mapView.getResources().getColor(R.color.redColor));
    // The arrow needs two points. It sits at the first leg's midpoint, turned by atan2(dLat, dLon)
    // in degrees, so a leg due north gives 90 and a leg due east gives 0.
    if (getPoints().size() > 1) {
      LatLng start = getPoints().get(0).getPosition();
      LatLng end = getPoints().get(1).getPosition();
      LatLng target = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
      double angle = Math.atan2(end.latitude - start.latitude, end.longitude - start.longitude) * 180 / Math.PI;
      Marker directionMarker = MapHelper.getInstance().addMarker(target, R.drawable.direction_lr, false, (float) angle);
      markers.add(directionMarker);
    }

    List<LatLng> path = GeoUtils.toLatLngList(getPoints());

    for (int i = 0; i < path.size(); i++) {
      Marker marker = MapHelper.getInstance().addMarker(path.get(i), R.drawable.timeline_check);
      marker.setAnchor(0.5f, 0.5f);
      MarkerData data = new MarkerData();
      data.setNote(this.getCoverId());
      marker.setObject(data);
      markers.add(marker);
    }

    // Reads the first waypoint, so an empty list throws here; the takeoff, loading and delete
    // markers are all placed from it.
    LatLng anchorPoint = getPoints().get(0).getPosition();
    Point screenPoint = MapHelper.getInstance().toScreenLocation(anchorPoint);
    LatLng takeoffPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 180 / 2, screenPoint.y));
    LatLng loadingPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 180, screenPoint.y));
    // clear() leaves the takeoff pair in place, so without this a reload would leave a stale copy
    // behind.
    if (takeoffMarker != null) takeoffMarker.remove();
    if (loadingMarker != null) loadingMarker.remove();
    takeoffMarker = MapHelper.getInstance().addMarker(takeoffPoint, R.drawable.airline_takeoff);
    loadingMarker = MapHelper.getInstance().addMarker(loadingPoint, R.drawable.air_line_loading);
    // A bottom-centre anchor puts the base of each icon on the computed point.
    takeoffMarker.setAnchor(0.5f, 1f);
    loadingMarker.setAnchor(0.5f, 1f);

    deleteMarker = MapHelper.getInstance().addMarker(anchorPoint, R.drawable.marker_delete);
    markers.add(deleteMarker);
    // The three markers share one MarkerData instance.
    MarkerData data = new MarkerData();
    data.setNote(this.getCoverId());
    takeoffMarker.setObject(data);
    loadingMarker.setObject(data);
    deleteMarker.setObject(data);
  }

  /**
   * Puts the takeoff pair back after a flight is stopped. The old pair was removed at takeoff, and
   * the delete marker from redraw() is reused.
   */
  private void recreateEndMarkers() {
    LatLng anchorPoint = getPoints().get(0).getPosition();
    Point screenPoint = MapHelper.getInstance().toScreenLocation(anchorPoint);
    LatLng takeoffPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 180 / 2, screenPoint.y));
    LatLng loadingPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 180, screenPoint.y));
    takeoffMarker = MapHelper.getInstance().addMarker(takeoffPoint, R.drawable.airline_takeoff);
    loadingMarker = MapHelper.getInstance().addMarker(loadingPoint, R.drawable.air_line_loading);
    takeoffMarker.setAnchor(0.5f, 1f);
    loadingMarker.setAnchor(0.5f, 1f);

    MarkerData data = new MarkerData();
    data.setNote(this.getCoverId());
    deleteMarker.setObject(data);
    takeoffMarker.setObject(data);
    loadingMarker.setObject(data);
  }

  @Override
  public void init() {
    redraw();
  }

  @Override
  public void onScaleChanged(float scale) {
    // A fixed pixel offset covers a different map distance at each zoom, so the pair is placed
    // again from the first waypoint.
    LatLng target = getPoints().get(0).getPosition();
    moveMarkers(target);
  }

  @Override
  public void onMarkerClick(Marker marker) {
    // Three separate checks against the stored markers; a marker of another cover matches none of
    // them.
    if (marker.equals(deleteMarker)) {
      // 删除航线操作
      new AlertDialog.Builder(mapView.getContext())
          .setTitle("提示:")
          .setIcon(R.drawable.airline_delete)
          .setMessage("确认删除当前计划航线?")
          .setPositiveButton("删除", new SectorDeleteListener(this))
          .setNegativeButton("取消", new SectorCancelListener(this))
          .show();
    }
    /* 起飞图标点击事件*/
    if (marker.equals(takeoffMarker)) {
      //当前marker消失
      takeoffMarker.remove();
      // Hiding the pair stops a second takeoff while this flight runs.
      loadingMarker.remove();
      // A stopped simulator cannot start again, so each takeoff makes a new one.
      task = new FlightSimulator(MapHelper.getInstance().getAMap());

      task.setWaypoints(this.getPoints());
      task.startFlight();
      AirlineManager.getInstance().items.add(task);

      // Placed on the first waypoint, the same spot as the delete marker.
      planDeleteMarker = MapHelper.getInstance().addMarker(getPoints().get(0).getPosition(), R.drawable.airline_plan_del);
      MarkerData data = new MarkerData();
      data.setNote(this.getCoverId());
      planDeleteMarker.setObject(data);
    }

    if (marker.equals(planDeleteMarker)){
      task.stop();
      planDeleteMarker.remove();
      recreateEndMarkers();
    }

  }

  @Override
  public void clear() {
    // Removes the direction, waypoint, delete and in-flight delete markers, but not the takeoff
    // and loading ones. The plan is kept, so reload() can draw it again.
    for (int i = 0;i < markers.size();i++) {
      markers.get(i).remove();
    }
    // Not held in markers, so it is removed on its own; it stays null until the first takeoff.
    if (planDeleteMarker != null) planDeleteMarker.remove();

    // These come from redraw(). The list is emptied last, so the next redraw() starts from
    // nothing.
    sectorPolygon.remove();
    outline.remove();
    markers.clear();
  }

  /**
   * Run by SectorDeleteListener after clear(); drops the plan bounds that redraw() reads.
   */
  public void release(){
    directionIcon.recycle();
    deleteIcon.recycle();
    plan = null;
  }

}
