/*
 * Holds the identity, waypoint list and record shared by the map cover types, and gives empty
 * defaults for the zoom and marker-click callbacks. Subclasses draw in init() and remove their
 * overlays in clear(), and reload() runs the two in that order to redraw from the current points.
 */
package com.quadevik.uavgs.types.cover;

import com.quadevik.uavgs.callback.CoverCallback;
import com.quadevik.uavgs.model.MediaItem;
import com.quadevik.uavgs.types.airline.Waypoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

public abstract class CoverBase implements CoverCallback {

  /**
   * 覆盖区域ID
   */
  private String coverId;

  /**
   * 覆盖类型
   */
  private String coverType;

  /**
   * 覆盖区域轨迹点
   */
  private ArrayList<Waypoint> points;

  /**
   * 覆盖区域记录
   */
  private MediaItem record;

  protected CoverBase(AMap map, String coverId, String coverType, ArrayList<Waypoint> points) {
    this.coverId = coverId;
    this.coverType = coverType;
    this.points = points;
  }

  public void onScaleChanged(float zoom) {

  }

  void setRecord(MediaItem mediaItem) {
    this.record = mediaItem;
  }

  public void onMarkerClick(Marker marker) {

  }

  void setPoints(ArrayList<Waypoint> points) {
    this.points = points;
  }

  /**
   * 重新加载覆盖区域
   */
  public void reload() {
    // Clearing first removes the old polygon and markers; calling init() alone would add a second
    // set on the map.
    clear();
    init();
  }

  public String getCoverId() {
    return coverId;
  }

  ArrayList<Waypoint> getPoints() {
    return this.points;
  }
}
