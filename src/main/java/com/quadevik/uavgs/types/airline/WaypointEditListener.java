package com.quadevik.uavgs.types.airline;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quadevik.uavgs.R;
import com.amap.api.maps.model.LatLng;

/**
 * Applies the popup's latitude, longitude, height and speed to the waypoint, redraws the route,
 * and closes the popup.
 */
class WaypointEditListener implements View.OnClickListener {
	
	final RouteOverlay overlay;
	
	final View view;
	
	final Waypoint waypoint;
	
	final PopupWindow popup;

	WaypointEditListener(RouteOverlay overlay, View view, Waypoint waypoint, PopupWindow popup) {
		this.overlay = overlay;
		this.view = view;
		this.waypoint = waypoint;
		this.popup = popup;
	}
	
	@Override
	public void onClick(View clicked) {

		try {
		EditText latBox = (EditText) view
				.findViewById(R.id.lat_text);
		EditText lonBox = (EditText) view
				.findViewById(R.id.lon_text);
		// parseDouble throws NumberFormatException on empty or non-numeric text.
		double lat = Double.parseDouble(latBox
				.getText().toString());
		double lon = Double.parseDouble(lonBox
				.getText().toString());
		LatLng position = new LatLng(lat, lon);
		
		EditText heightBox = (EditText) view
				.findViewById(R.id.height_text);
		double height = Double.parseDouble(heightBox
				.getText().toString());
		
		EditText speedBox = (EditText) view
				.findViewById(R.id.speed_text);
		double speed = Double.parseDouble(speedBox
				.getText().toString());

		// All four values are parsed before any setter runs, so a parse failure leaves the
		// waypoint unchanged and the popup open.
		waypoint.setPosition(position);
		waypoint.setHeight(height);
		waypoint.setSpeed(speed);	
		
		overlay.reload();
		popup.dismiss();
		} catch (NumberFormatException e) {
			// An empty or non-numeric field: nothing is applied, so it can be corrected.
		}
	}

}
