/*
 * Lazily created singleton that keeps map overlays, both routes and circles, keyed by cover id and
 * in an ordered list. Its constructor subscribes listener objects to the app's event bus by action
 * string, and those listeners work on this manager's package-visible fields and methods. addRoute
 * and addPoint build an overlay and register it through addItem. addRoute also stores the
 * waypoints once when needSave is set.
 */
package com.quadevik.uavgs.main;

import com.quadevik.uavgs.UavgsApplication;
import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.map.MapHelper;
import com.quadevik.uavgs.model.MediaItem;
import com.quadevik.uavgs.data.writer.MarkerWriter;
import com.quadevik.uavgs.types.airline.RouteOverlay;
import com.quadevik.uavgs.types.airline.Waypoint;
import com.quadevik.uavgs.types.cover.CircleOverlay;
import com.quadevik.uavgs.types.cover.CoverBase;
import com.quadevik.uavgs.util.DbManager;
import com.quadevik.uavgs.util.Geometry;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirlineManager {

	private static AirlineManager instance = null;
	
	/**
	 * Registration runs once, on the first getInstance call, so each listener is attached a single
	 * time.
	 */
	private AirlineManager() {
		EventBus.getInstance().addListener("com.quadevik.uavgs.create.new.airline", this.airlineListener);
		EventBus.getInstance().addListener("com.quadevik.uavgs.create.new.circle.airline", this.circleListener);
		EventBus.getInstance().addListener("com.quadevik.uavgs.action.markerClick", this.markerClickListener);
		EventBus.getInstance().addListener("com.quadevik.uavgs.action.mapStatus_finish_change", this.finishChangeListener);
		EventBus.getInstance().addListener("com.quadevik.uavgs.action.mapStatus_start_change", this.startChangeListener);

		EventBus.getInstance().addListener("com.quadevik.uavgs.action.markerDragEnd", dragEndListener);

	}

	public static AirlineManager getInstance(){
		if ( instance == null ) {
			instance = new AirlineManager();
		}
		return instance;
	}
	
	
	/**
	 * itemMap holds one overlay per cover id, so a repeated id replaces the earlier map entry
	 * while items still keeps both.
	 */
	HashMap<String, CoverBase> itemMap = new HashMap<String, CoverBase>();
	public List<CoverBase> items = new  ArrayList<CoverBase>();
	double distanceLimit = 500;
	double lastZoom = 0.0;
	Marker marker;

	
	private void saveRoute(RouteOverlay overlay) {
		
		StringBuilder builder = new StringBuilder();
		// Each waypoint becomes latitude#longitude#index#height#speed followed by a comma, so two
		// waypoints give two such groups and a trailing comma.
		for (int i=0; i<overlay.getWaypoints().size(); ++i) {
			Waypoint item = overlay.getWaypoints().get(i);
			LatLng latLng = item.getPosition();
			
			builder.append(latLng.latitude)
			.append("#")
			.append(latLng.longitude)
			.append("#")
			.append(item.getIndex())
			.append("#")
			.append(item.getHeight())
			.append("#")
			.append(item.getSpeed())
			.append(",");
		}
		
		// The database is opened just for this write and closed right after it.
		DbManager.open(UavgsApplication.getContext());
		
		MarkerWriter writer = new MarkerWriter();

		MediaItem mediaItem = new MediaItem();
		mediaItem.setOrientation(1);
		mediaItem.setState(1);
		mediaItem.setUrl(builder.toString());
		
		// The index is the creation time in whole seconds, while createdTime keeps milliseconds.
		mediaItem.setIndex((int) (System.currentTimeMillis()/1000));
		mediaItem.setStatus(0);
		mediaItem.setCreatedTime(System.currentTimeMillis());
		
		writer.saveMarker(mediaItem);
		
		DbManager.close();
		
	}
	
	private void onMarkerAdded(CircleOverlay overlay) {
	}

	final void removeMarkers(List<Marker> markers) {
        int size = markers.size();
        for (int i = 0; i < size; ++i) {
            markers.get(i).remove();
        }
    }

	/**
	 * init runs after the overlay is already in itemMap, so a lookup by its id during init finds
	 * it.
	 */
	public void addItem(CoverBase overlay) {
		itemMap.put(overlay.getCoverId(), overlay);
		overlay.init();
	}
	
	
	private EventListener airlineListener = new AirlineStartListener(this);
	boolean needSave = false;
	public void addRoute(List<Waypoint> waypoints) {
		RouteOverlay routeOverlay = new RouteOverlay(MapHelper.getInstance().getAMap());
	    routeOverlay.setWaypoints(waypoints);
		addItem(routeOverlay);
		items.add(routeOverlay);
		
		// needSave is cleared after one save, so later routes are stored only if it is set again.
		if ( needSave ) {
			saveRoute(routeOverlay);
			needSave = false;
		}
	}
	
	
	
	
	
	Polyline polyline = null;
	List<Marker> markers = new ArrayList<Marker>();
	
	List<Waypoint> routeList = null;
	
	boolean pendingPoint = false;
	
	boolean editing = false;
	
	int count = 0;

	
	EventListener markerListener = new AirlinePointAddListener(this);

	EventListener finishListener = new AirlineFinishListener(this);
	
	private EventListener circleListener = new AirlineClickListener(this);
	
	ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
	
	EventListener clickListener = new AirlineCenterListener(this);
	EventListener startListener = new IdleAirlineListener(this);
	
	public void addPoint(LatLng center, double offset) {
		// Converts offset meters to degrees at this latitude; for example, if degreesPerMeterAt
		// returns 0.00001 and offset is 500, degree is 0.005.
		double degree = Geometry.degreesPerMeterAt(center.latitude)*offset;
		CircleOverlay overlay = new CircleOverlay(MapHelper.getInstance().getAMap());
	    
	    overlay.setStartPoint(center);
	    // The end point keeps the center's latitude and lies that many degrees lower in longitude.
	    overlay.setEndPoint(new LatLng(center.latitude, center.longitude - degree));
	    
	    addItem(overlay);
    	items.add(overlay);
    	
    	if ( pendingPoint ) {
    		onMarkerAdded(overlay);
    	}
    	// pendingPoint is cleared and clickListener unsubscribed on every call, so clickListener
    	// gets no more click events until something adds it again.
    	pendingPoint = false;
    	EventBus.getInstance().removeListener("com.quadevik.uavgs.action.click", clickListener);
	}

	private EventListener finishChangeListener = new CameraZoomListener(this);
	private EventListener startChangeListener = new EmptyAirlineListener(this);
	private EventListener markerClickListener = new MarkerClickListener(this);
	

	private EventListener dragEndListener = new EmptyMapListener(this);
}
