/*
 * Draws an editable route on the map and reacts to marker clicks. init puts a numbered marker on
 * each waypoint and, with two or more, a green polyline plus delete, takeoff and loading markers
 * at fixed screen-pixel offsets from the route's ends. Tapping takeoff starts a FlightSimulator
 * over the same waypoint list and shows a cancel marker; cancel stops it and restores the action
 * markers; delete clears the overlay. Tapping a waypoint opens a popup whose save handler edits
 * that Waypoint and calls reload.
 */
package com.quadevik.uavgs.types.airline;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.main.AirlineManager;
import com.quadevik.uavgs.main.MapModelActivity;
import com.quadevik.uavgs.map.MapHelper;
import com.quadevik.uavgs.types.cover.CoverBase;
import com.quadevik.uavgs.util.ToastUtil;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RouteOverlay extends CoverBase {

	/**
	 * Everything clear removes: the per-waypoint markers in order, then the action markers added
	 * by each createMarkers call.
	 */
	private List<Marker> waypointMarkers;
	private Marker takeoffMarker;
	private Marker cancelMarker;
	private Marker loadingMarker;
	private Marker deleteMarker;

	/**
	 * anchorPoint holds the takeoff and cancel markers, outerPoint the loading marker and endPoint
	 * the delete marker.
	 */
	private LatLng anchorPoint;
	private LatLng outerPoint;
	private LatLng endPoint;
	private FlightSimulator simulator;

	private com.amap.api.maps.model.Polyline routeLine;
	private int count = 0;

	private List<Waypoint> waypoints;

	public RouteOverlay(AMap map) {
		// The random cover id is also written into every marker's MarkerData note.
		super(map, UUID.randomUUID().toString(), "Route", null);
		waypointMarkers = new ArrayList<>();
		waypoints = new ArrayList<>();
	}

	/**
	 * Picks the side from the screen x of the first two waypoints. If the start is left of the
	 * second point, the anchor goes 60 px left of the start, outer 150 px left and end 60 px right
	 * of the last point; equal or greater x mirrors this. For example, start x 500 and second x
	 * 600 give 440, 350 and last x + 60.
	 */
	private void updateMarkerPositions(LatLng first, LatLng second,
			LatLng last) {

		Point startPoint = MapHelper.getInstance().toScreenLocation(first);
		Point secondPoint = MapHelper.getInstance().toScreenLocation(second);
		Point endPoint = MapHelper.getInstance().toScreenLocation(last);

		if (startPoint.x < secondPoint.x) {
			anchorPoint = MapHelper.getInstance().toLatLng(
					new Point(startPoint.x - 30 * 2, startPoint.y));
			outerPoint = MapHelper.getInstance().toLatLng(
					new Point(startPoint.x - 75 * 2, startPoint.y));
			this.endPoint = MapHelper.getInstance().toLatLng(
					new Point(endPoint.x + 30 * 2, endPoint.y));
		} else {
			anchorPoint = MapHelper.getInstance().toLatLng(
					new Point(startPoint.x + 30 * 2, startPoint.y));
			outerPoint = MapHelper.getInstance().toLatLng(
					new Point(startPoint.x + 75 * 2, startPoint.y));
			this.endPoint = MapHelper.getInstance().toLatLng(
					new Point(endPoint.x - 30 * 2, endPoint.y));
		}

		if (cancelMarker != null) {
			cancelMarker.setPosition(anchorPoint);
		}
		// takeoffMarker, loadingMarker and deleteMarker are used without null checks, so
		// createMarkers must have run first.
		takeoffMarker.setPosition(anchorPoint);
		loadingMarker.setPosition(outerPoint);
		deleteMarker.setPosition(this.endPoint);
	}

	/**
	 * 创建航线行动模块
	 */
	private void createMarkers() {

		// Needs at least two waypoints, as waypoints.get(1) is read; the markers start on the last
		// waypoint and are then moved to their pixel offsets.
		deleteMarker = MapHelper.getInstance().addMarker(
				waypoints.get(count - 1).getPosition(),
				R.drawable.airline_plan_del);
		takeoffMarker = MapHelper.getInstance().addMarker(
				waypoints.get(count - 1).getPosition(),
				R.drawable.airline_takeoff);
		loadingMarker = MapHelper.getInstance().addMarker(
				waypoints.get(count - 1).getPosition(),
				R.drawable.air_line_loading);

		updateMarkerPositions(waypoints.get(0).getPosition(), waypoints.get(1)
				.getPosition(), waypoints.get(count - 1).getPosition());

		waypointMarkers.add(deleteMarker);
		waypointMarkers.add(takeoffMarker);
		waypointMarkers.add(loadingMarker);

		// One shared tag with only the note set and no label.
		MarkerData data = new MarkerData();
		data.setNote(getCoverId());
		deleteMarker.setObject(data);
		takeoffMarker.setObject(data);
		loadingMarker.setObject(data);
	}

	@Override
	public void init() {
		// count is read again on every init, so after reload it matches the edited list.
		count = waypoints.size();
		ArrayList<LatLng> latlngList = new ArrayList<>();
		for (int index = 0; index < count; index++) {
			LatLng point = waypoints.get(index).getPosition();
			latlngList.add(point);

			Marker marker = MapHelper.getInstance().addMarker(point,
					R.drawable.timeline_check);
			marker.setAnchor(0.5f, 0.5f);
			waypointMarkers.add(marker);

			MarkerData data = new MarkerData();
			// Labels are 1-based; onMarkerClick parses this label and edits waypoints.get(num -
			// 1).
			data.setLabel(String.valueOf(index + 1));
			data.setNote(getCoverId());
			marker.setObject(data);
		}

		if (count >= 2) {
			routeLine = MapHelper.getInstance().addPolyline(latlngList, 12,
					Color.GREEN);
			createMarkers();
		}
	}

	@Override
	public void onScaleChanged(float newScale) {
		// The action markers use pixel offsets, so they are recomputed after a zoom change. This
		// only happens with two or more waypoints, as they exist only then.
		if (count >= 2) {
			updateMarkerPositions(waypoints.get(0).getPosition(), waypoints.get(1)
					.getPosition(), waypoints.get(count - 1).getPosition());
		}
	}

	@Override
	public void onMarkerClick(Marker marker) {

		if (marker.equals(deleteMarker)) {
			clear();
		} else if (marker.equals(takeoffMarker)) {
			
			// The simulator shares this overlay's waypoint list and is added to AirlineManager's
			// items; the three action markers are then replaced by one cancel marker at
			// anchorPoint.
			simulator = new FlightSimulator(MapHelper.getInstance().getMapView().getMap());
			simulator.setWaypoints(waypoints);
			simulator.startFlight();
			AirlineManager.getInstance().items.add(simulator);

			takeoffMarker.remove();
			loadingMarker.remove();
			deleteMarker.remove();

			cancelMarker = MapHelper.getInstance().addMarker(
					waypoints.get(count - 1).getPosition(),
					R.drawable.airline_plan_del);
			cancelMarker.setPosition(anchorPoint);

			MarkerData data = new MarkerData();
			data.setNote(getCoverId());
			cancelMarker.setObject(data);

		} else if (marker.equals(cancelMarker)) {
			// Reverses takeoff: stops the flight, drops the cancel marker and builds fresh action
			// markers.
			simulator.stop();
			cancelMarker.remove();
			createMarkers();
		} else if (!marker.equals(loadingMarker)) {
			// Matches on marker id; the matching marker's label decides which waypoint the popup
			// edits.
			for (int index = 0; index < waypointMarkers.size(); index++) {
				if (marker.getId().equals(waypointMarkers.get(index).getId())) {
					// 获得对象id标识
					LayoutInflater inflater = MapModelActivity.getInstance()
							.getLayoutInflater();

					View planeLayout = inflater
							.inflate(R.layout.set_planepoint_layout, null);
					PopupWindow popWindow = new PopupWindow(planeLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// Focusable so the edit boxes can take input; the background drawable lets a
					// touch outside close the popup.
					popWindow.setFocusable(true);
					popWindow.setOutsideTouchable(true);
					popWindow.setBackgroundDrawable(new ColorDrawable());
					TextView lineNoTextBox = (TextView) planeLayout
							.findViewById(R.id.line_no_text);
					int num = Integer.parseInt(((MarkerData) waypointMarkers.get(index)
							.getObject()).getLabel());
					lineNoTextBox.setText(String.format(ToastUtil.getResourceString(R.string.set_new_air_point),
							num));
					Waypoint waypoint = waypoints.get(num - 1);
					EditText latBox = (EditText) planeLayout
							.findViewById(R.id.lat_text);
					EditText lonBox = (EditText) planeLayout
							.findViewById(R.id.lon_text);
					EditText heightBox = (EditText) planeLayout
							.findViewById(R.id.height_text);
					EditText speedBox = (EditText) planeLayout
							.findViewById(R.id.speed_text);
					latBox.setText(String.valueOf(waypoint.getPosition().latitude));
					lonBox.setText(String.valueOf(waypoint.getPosition().longitude));
					heightBox.setText(String.valueOf(waypoint.getHeight()));
					speedBox.setText(String.valueOf(waypoint.getSpeed()));

					popWindow.showAtLocation(MapModelActivity.getInstance()
							.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

					Button btnok = (Button) planeLayout
							.findViewById(R.id.ok_button);
					// Saving writes the parsed fields into this same Waypoint object and reloads
					// the overlay.
					btnok.setOnClickListener(new WaypointEditListener(this,
							planeLayout, waypoint, popWindow));
				}
			}

		}
	}

	public void setWaypoints(List<Waypoint> waypoints) {
		this.waypoints = waypoints;
	}

	@Override
	public void clear() {
		// Removes each tracked marker, then empties the list so the next init starts from an empty
		// list.
		int size = waypointMarkers.size();
		for (int index = 0; index < size; index++) {
			waypointMarkers.get(index).remove();
		}
		waypointMarkers.clear();
		// the route line only exists once at least two waypoints were drawn
		if (routeLine != null) {
			routeLine.remove();
		}
	}

	@Override
	public void reload() {
		// Rebuilds all markers and the line from the current waypoints, which is how popup edits
		// appear on the map.
		clear();
		init();
	}

	/**
	 * Returns the stored list itself, so callers share it with the overlay.
	 */
	public List<Waypoint> getWaypoints() {
		return waypoints;
	}
}
