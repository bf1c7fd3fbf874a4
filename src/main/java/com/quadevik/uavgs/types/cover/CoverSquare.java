/*
 * Draws a square-type cover on the map and handles clicks on its markers. init() draws the plan
 * rectangle as a filled polygon, the waypoint path as a polyline, a centred marker per waypoint,
 * and takeoff, loading and delete markers by the last waypoint. A delete click opens a confirm
 * dialog answered by SquareDeleteListener or SquareCancelListener. A takeoff click starts a new
 * FlightSimulator and shows a plan-delete marker, whose click stops that flight and restores the
 * takeoff pair. onScaleChanged keeps that pair at fixed pixel offsets as the zoom changes.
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
 * 方形覆盖区域在地图上的绘制及起飞、删除操作.
 */

public class CoverSquare extends CoverBase {

  /**
   * Set by redraw() and removed by clear() with no null check, so init() has to run first.
   */
  private Polygon areaPolygon;
  /**
   * Created anew on each takeoff click. It is package-visible so
   * SquareDeleteListener can stop it.
   */
  FlightSimulator task;

  /**
   * 覆盖类型
   */
  private String coverType = "COVER_SQUARE";
  private Polyline outline;

  private BitmapDescriptor deleteIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_delete);

  private String planId = "";
  /**
   * Waypoint and delete markers, all removed and dropped together by clear().
   */
  private List<Marker> markers = new ArrayList<>();

  private MapView mapView;
  private ViewBounds plan;
  /**
   * Package-visible so SquareDeleteListener can remove it; clear() does not touch it or
   * loadingMarker.
   */
  Marker takeoffMarker;
  /**
   * Exists only after a takeoff click, which is also where task gets set.
   */
  private Marker planDeleteMarker;
  Marker loadingMarker;

  private Marker deleteMarker;

  /**
   * The random UUID serves as both the cover id and the record id.
   */
  public CoverSquare(ViewBounds plan, ArrayList<Waypoint> waypoints) {
    this(plan, waypoints, UUID.randomUUID().toString());
  }

  private CoverSquare(ViewBounds plan, ArrayList<Waypoint> waypoints, String planId) {
    // Relies on MapHelper already holding the map view.
    this(plan, waypoints, planId, MapHelper.getInstance().getMapView());
  }

  private CoverSquare(ViewBounds plan, ArrayList<Waypoint> waypoints, String planId, MapView mapView) {
    super(mapView.getMap(), planId, "COVER_SQUARE", waypoints);
    this.planId = planId;
    this.mapView = mapView;
    this.plan = plan;

    setPoints(waypoints);
    // Must follow the field assignments, because buildRecord() reads plan and the points.
    setRecord(buildRecord());
  }

  /**
   * Shifts the target left in screen pixels and converts back: a target at x=300 puts takeoff at
   * x=210 and loading at x=120, at the same height. It needs the markers from redraw().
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

    // The id, the time in epoch seconds and the rectangle and path strings change per cover; the
    // other arguments are fixed values passed as given.
    return new MediaItem(planId, timestamp, 0L, 0L,
        0, 0.0, 3, "",
        regionString, planString, 0.0, 100.0, "100");
  }

  // 绘制覆盖区域
  private void redraw() {

    ArrayList<LatLng> points = Geometry.rectangleToLatLngs(plan);

    areaPolygon = MapHelper.getInstance().addPolygon(points, 12
        , mapView.getResources().getColor(R.color.redColor), mapView.getResources().getColor(R.color.backgroudbgreyAlpha88));
    outline = MapHelper.getInstance().addPolyline(GeoUtils.toLatLngList(getPoints()), 15, mapView.getResources().getColor(R.color.redColor));

    // Reads the last waypoint, so an empty point list throws here.
    LatLng anchorPoint = getPoints().get(getPoints().size() - 1).getPosition();


    // clear() keeps the takeoff pair, so it is removed here to avoid a duplicate on reload.
    if (takeoffMarker != null) takeoffMarker.remove();
    if (loadingMarker != null) loadingMarker.remove();

    List<LatLng> path = GeoUtils.toLatLngList(getPoints());
    for (int i = 0; i < path.size(); i++) {
      Marker marker = MapHelper.getInstance().addMarker(path.get(i), R.drawable.timeline_check);
      marker.setAnchor(0.5f, 0.5f);
      MarkerData data = new MarkerData();
      data.setNote(this.getCoverId());
      marker.setObject(data);
      markers.add(marker);
    }

    Point screenPoint = MapHelper.getInstance().toScreenLocation(anchorPoint);
    LatLng takeoffPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 180 / 2, screenPoint.y));
    LatLng loadingPoint = MapHelper.getInstance().toLatLng(new Point(screenPoint.x - 180, screenPoint.y));
    takeoffMarker = MapHelper.getInstance().addMarker(takeoffPoint, R.drawable.airline_takeoff);
    loadingMarker = MapHelper.getInstance().addMarker(loadingPoint, R.drawable.air_line_loading);
    // A bottom-centre anchor puts the base of each icon on the computed point.
    takeoffMarker.setAnchor(0.5f, 1f);
    loadingMarker.setAnchor(0.5f, 1f);

    // Added to markers so clear() removes it; the takeoff pair is not added.
    deleteMarker = MapHelper.getInstance().addMarker(anchorPoint, R.drawable.marker_delete);
    markers.add(deleteMarker);
    MarkerData data = new MarkerData();
    data.setNote(this.getCoverId());
    takeoffMarker.setObject(data);
    loadingMarker.setObject(data);
    deleteMarker.setObject(data);
  }

  /**
   * Puts the takeoff pair back at the last waypoint after a stopped flight and reattaches the
   * cover id to the existing delete marker.
   */
  private void recreateEndMarkers() {
    LatLng anchorPoint = getPoints().get(getPoints().size() - 1).getPosition();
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
    // again from the last waypoint.
    LatLng target = getPoints().get(getPoints().size() - 1).getPosition();
    moveMarkers(target);
  }

  @Override
  public void onMarkerClick(Marker marker) {
    // The three checks compare against the stored markers, so clicks on other covers' markers do
    // nothing here.
    if (marker.equals(deleteMarker)) {
      new AlertDialog.Builder(mapView.getContext())
          .setTitle("提示:")
          .setIcon(R.drawable.airline_delete)
          .setMessage("确认删除当前计划航线?")
          .setPositiveButton("删除", new SquareDeleteListener(this))
          .setNegativeButton("取消", new SquareCancelListener(this))
          .show();
    }
    if (marker.equals(takeoffMarker)) {
      //当前marker消失
      takeoffMarker.remove();
      // Removing the pair means takeoff cannot be clicked again while this flight runs.
      loadingMarker.remove();
      // A stopped simulator cannot start again, so each takeoff makes a new one.
      task = new FlightSimulator(MapHelper.getInstance().getAMap());
      task.setWaypoints(getPoints());
      task.startFlight();
      AirlineManager.getInstance().items.add(task);

      // Drawn on the last waypoint, the same spot as the delete marker.
      planDeleteMarker = MapHelper.getInstance().addMarker(getPoints().get(getPoints().size() - 1).getPosition(), R.drawable.airline_plan_del);
      MarkerData data = new MarkerData();
      data.setNote(this.getCoverId());
      planDeleteMarker.setObject(data);
    }
    // task is non-null here, since this marker is only created in the takeoff branch.
    if (marker.equals(planDeleteMarker)){
      task.stop();
      planDeleteMarker.remove();
      recreateEndMarkers();
    }
  }

  @Override
  public void clear() {
    // The plan is kept, so reload() can draw it again.
    for (int i = 0;i < markers.size();i++) {
      markers.get(i).remove();
    }
    // Removed on its own because it is not in markers; it is null before any takeoff.
    if (planDeleteMarker != null) planDeleteMarker.remove();

    // Fails if redraw() never ran; the list is emptied last, so the next redraw() starts from
    // nothing.
    areaPolygon.remove();
    outline.remove();
    markers.clear();
  }

  /**
   * Run by SquareDeleteListener after clear(); drops the plan bounds that redraw() reads.
   */
  public void release(){
    deleteIcon.recycle();
    plan = null;
  }
}
