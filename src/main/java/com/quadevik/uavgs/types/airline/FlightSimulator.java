/*
 * Animates a plane marker on the map in two modes. startFlight moves it along the waypoint route,
 * with a Timer firing FrameTask once a second; startOrbit steps it round a circle through
 * StepTask. Both tasks only post messages, and FlightHandler then calls advance or moveTo and
 * bumps step on the handler's thread, so map objects are never touched from the Timer thread. stop
 * cancels the timer, drops queued ticks and removes whatever was drawn.
 */
package com.quadevik.uavgs.types.airline;

import android.os.Handler;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.map.MapHelper;
import com.quadevik.uavgs.types.cover.CoverBase;
import com.quadevik.uavgs.util.Geometry;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.Arc;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class FlightSimulator extends CoverBase {

	private List<Waypoint> waypoints;
	private Polyline trail;
	private Marker planeMarker;
	private Arc orbitArc;
	private List<LatLng> path;
	private List<LatLng> orbitPoints;
	private Circle landingCircle;

	private LatLng center;

	private double radius;
	private double distance;
	private int direction;
	private double stepDegrees;
	/**
	 * Shared with FlightHandler, which increments it after advance and pre-increments it before
	 * moveTo, so in orbit mode it is the current orbit point index.
	 */
	int step = 0;
	private Timer timer;
	int counter = 0;
	private int segment = 0;


	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that creates the
	 * simulator, which must have one.
	 */
	Handler handler = new FlightHandler(this);

	private double travelled = 0;

	private float minZoom;
	private float maxZoom;

	public FlightSimulator(AMap map) {
		this(map, null, null, null);
	}

	private FlightSimulator(AMap map, String coverId, String coverType, ArrayList<Waypoint> waypoints) {
		super(map, coverId, coverType, waypoints);

		maxZoom = map.getMaxZoomLevel();
		minZoom = map.getMinZoomLevel();
	}

	/**
	 * Returns the point transDist metres from center at angle 180 + direction * index degrees,
	 * turning metres into degrees with the Geometry per-degree lengths at center. Index 0 gives
	 * cos = -1 and sin = 0, so latitude drops by transDist / latitudeDegreeMeters(center) and
	 * longitude stays put; the sign of direction picks the way round.
	 */
	private LatLng offsetPoint(LatLng center, double transDist, double index, int direction) {
		double sinValue = Math.sin(Math.PI + direction * index * Math.PI / 180);
		double cosValue = Math.cos(Math.PI + direction * index * Math.PI / 180);

		double latOffset = cosValue * transDist / Geometry.latitudeDegreeMeters(center);
		double lonOffset = sinValue * transDist / Geometry.longitudeDegreeMeters(center);
		return new LatLng(center.latitude + latOffset, center.longitude + lonOffset);
	}

	/**
	 * While index is a valid orbit point the marker jumps there and the arc is redrawn; the first
	 * index past the last point ends the orbit, swapping marker and arc for a filled circle of the
	 * orbit radius.
	 */
	void moveTo(int index) {

		if (index < orbitPoints.size()) {
			planeMarker.setPosition(orbitPoints.get(index));

			if (orbitArc != null) {
				orbitArc.remove();
			}

			// The arc passes through orbit point 0, the half-angle point (stepDegrees * index / 2)
			// and the current point.
			LatLng secondPoint = offsetPoint(center, radius, stepDegrees * index / 2, direction);
			orbitArc = MapHelper.getInstance().addArc(orbitPoints.get(0), secondPoint, orbitPoints.get(index),
					25, -865704346);
		} else {
			// A cancelled Timer cannot schedule again, so each start makes a new one.
			timer.cancel();
			planeMarker.remove();
			orbitArc.remove();
			landingCircle = MapHelper.getInstance().addCircle(center, (int)radius, -2004844416,
					-865704346, 50.0f);
		}
	}

	/**
	 * After updatePath has extended path, puts the marker on the newest point and replaces the old
	 * trail, so only one trail polyline is on the map; with fewer than two points nothing is
	 * drawn.
	 */
	final void advance() {

		updatePath();
		
		if (path.size() >= 2) {

			planeMarker.setPosition(path.get(path.size() - 1));
			
			if (trail != null) {
				trail.remove();
			}
			
			trail = MapHelper.getInstance().addPolyline(path, 15, -1149206400);
		}
	}

	/**
	 * 计算每一个飞机漫游点
	 */
	private void updatePath() {

		// distance is read here only before the first waypoint is passed; later the crossing
		// branch below sets it. It is used as metres moved per one-second tick.
		if (segment == 0) {

			distance = waypoints.get(segment).getSpeed();
		}

		travelled += distance;

		double sum = 0;
		// sum grows to the route length up to waypoint index + 1; the first segment whose end lies
		// beyond travelled receives the new point.
		for (int index = 0; index < waypoints.size() - 1; index++) {

			double segmentLength = AMapUtils.calculateLineDistance(
					waypoints.get(index).getPosition(), waypoints.get(index + 1)
							.getPosition());
			sum += segmentLength;

			double lonDiff = waypoints.get(index + 1).getPosition().longitude
					- waypoints.get(index).getPosition().longitude;
			double lonDegreePerMeter = lonDiff
					/ Geometry.degreesPerMeterAt(waypoints.get(index).getPosition().latitude)
					/ segmentLength;

			double latDiff = waypoints.get(index + 1).getPosition().latitude
					- waypoints.get(index).getPosition().latitude;
			double latDegreePerMeter = latDiff / Geometry.degreesPerMeter() / segmentLength;

			if (travelled < sum) {

				double used = 0;
				// used is the length of all segments before segment, so travelled - used is the
				// distance into the current segment; for segment 0 it stays 0.
				if (segment > 0 && segment < waypoints.size() - 1) {
					for (int sindex = 0; sindex < segment; sindex++) {
						double len = AMapUtils.calculateLineDistance(
								waypoints.get(sindex).getPosition(), waypoints.get(sindex + 1)
										.getPosition());
						used += len;
					}
				}

				// latDegreePerMeter is divided by degreesPerMeter() and then multiplied by it
				// again, so deltaLat is latDiff scaled by (travelled - used) / segmentLength.
				double deltaLat = (travelled - used) * latDegreePerMeter
						* Geometry.degreesPerMeter();
				double deltaLon = (travelled - used) * lonDegreePerMeter
						* Geometry.degreesPerMeterAt(waypoints.get(index + 1).getPosition().latitude);

				LatLng next = new LatLng(waypoints.get(index).getPosition().latitude + deltaLat,
						waypoints.get(index).getPosition().longitude + deltaLon);
				path.add(next);

				break;
			} else {

				// Segments already passed are skipped so their end waypoints are not added twice;
				// once the last waypoint is reached, every index is skipped and no point is added.
				if (segment > index) {
					continue;
				}
				// Crossing a waypoint: this tick's step is taken back, extra is what was left to
				// reach the waypoint and rate the share of the tick it took; the rest of the tick
				// runs at the next speed. With speeds 10 then 20 and a 25 m first segment, the
				// third tick gives 20 + 5 + 0.5 * 20 = 35.
				travelled -= distance;
				double extra = sum - travelled;
				double rate = extra / distance;
				path.add(waypoints.get(index + 1).getPosition());
				segment++;
				distance = waypoints.get(segment).getSpeed();

				travelled += extra + (1 - rate) * distance;
			}
		}
	}

	@Override
	public void init() {
	}

	public void startOrbit(LatLng center, LatLng orbitPoint, double radius, double stepLength,
						   int turn) {
		step = 0;
		// This is degrees per step for an arc of stepLength metres. For example, radius 100 and
		// stepLength 10 give round(5.73) = 6. It is at least 1, so a large radius still ends the
		// loop below.
		double stepDegrees = Math.max(1, Math.round(180 * stepLength / (radius * Math.PI)));
		// stepCount can be fractional: stepDegrees 7 gives 51.43, and the loop below then makes 52
		// points.
		double stepCount = 360 / stepDegrees;

		this.stepDegrees = stepDegrees;
		this.center = center;
		this.distance = stepLength;
		this.radius = radius;
		this.direction = turn;

		orbitPoints = new ArrayList<>();
		// With the values above, 360/6 gives 60 points around the circle.
		for (int index = 0; index < stepCount; index++) {
			LatLng point = offsetPoint(center, radius, index * stepDegrees, turn);
			orbitPoints.add(point);
		}

		// step is 0, so the plane starts on orbit point 0, and the first tick, one second later,
		// calls moveTo(1).
		planeMarker = MapHelper.getInstance().addMarker(orbitPoints.get(step), R.drawable.airplane);
		planeMarker.setAnchor(0.5f, 0.5f);

		StepTask task = new StepTask(this);
		timer = new Timer();
		timer.schedule(task, 1 * 1000, 1 * 1000);
	}

	public void setWaypoints(List<Waypoint> waypoints) {
		this.waypoints = waypoints;
	}

	@Override
	public void clear() {
	}

	/**
	 * Needs waypoints to be set and non-empty.
	 */
	public void startFlight() {
		
		// Resets the route counters so a repeated start begins at waypoint 0; seeding path with
		// waypoint 0 means the first point added gives two points to draw.
		step = 0;
		segment = 0;
		travelled = 0;

		path = new ArrayList<>();
		planeMarker = MapHelper.getInstance().addMarker(waypoints.get(step).getPosition(), R.drawable.airplane);
		planeMarker.setAnchor(0.5f, 0.5f);
		path.add(waypoints.get(step).getPosition());

		timer = new Timer();
		timer.schedule(new FrameTask(this), 1000L, 1000L);
	}

	public void stop() {

		// Each object is null-checked because stop can run before either mode has started, or
		// after only one mode drew its objects.
		if (timer != null) {
			timer.cancel();
		}
		// A tick already posted would otherwise move the plane and draw the trail after the stop.
		handler.removeCallbacksAndMessages(null);
		if (trail != null) {
			trail.remove();
		}
		if (planeMarker != null) {
			planeMarker.remove();
		}
		if (orbitArc != null) {
			orbitArc.remove();
		}
		if (landingCircle != null) {
			landingCircle.remove();
		}
	}



}
