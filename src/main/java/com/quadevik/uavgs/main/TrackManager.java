/*
 * Singleton that keeps a list of map points and draws them as one blue polyline, 15 wide, rebuilt
 * after each added point.
 */
package com.quadevik.uavgs.main;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.UavgsApplication;
import com.quadevik.uavgs.map.MapHelper;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class TrackManager {
	
	private static TrackManager instance = null;
	/**
	 * This flag is static, so it can be set before the singleton exists.
	 */
	private static boolean enabled = true;	
	public static TrackManager getInstance(){
		if ( instance == null ) {
			instance = new TrackManager();
		}
		return instance;
	}
	
	private TrackManager(){}
	
	private List<LatLng> points = new ArrayList<LatLng>();
	private Polyline polyline;
	
	private void redraw() {
		// The whole line is removed and redrawn from all points, so each addPoint costs time
		// proportional to the track length.
		if ( this.polyline != null ) {
			this.polyline.remove();
		}
		this.polyline = MapHelper.getInstance().addPolyline(this.points, 15, UavgsApplication.getContext().getResources().getColor(R.color.lineblue));
	}
	
	private void clearTrack(){
		this.points.clear();
		if ( this.polyline != null ) {
			this.polyline.remove();
		}
	}
	
	public void reset() {
		clearTrack();
	}
	
	public void addPoint(LatLng point){
		if ( enabled ) {
			this.points.add(point);
			redraw();
		}
	}

	public void setEnabled(boolean enable){
		enabled = enable;
		// Disabling also drops the stored points and the drawn line, and points added while
		// disabled are discarded.
		if ( !enabled ) {
			clearTrack();
		}
	}
}
