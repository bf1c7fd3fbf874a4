/*
 * Click dispatcher for the map toolbar and its map-type popup, which picks the action by the
 * clicked view's id. Buttons either change MapFragment state, call the track, location and map
 * singletons, send route-creation events on the app's own event bus, or open the area-drawing
 * overlay. Ids it does not know are ignored.
 */
package com.quadevik.uavgs.main.fragment;

import android.view.View;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.main.LocationTracker;
import com.quadevik.uavgs.main.TrackManager;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.event.EventMessage;
import com.quadevik.uavgs.main.views.DrawAirlineRelayout;
import com.quadevik.uavgs.map.MapHelper;
import com.quadevik.uavgs.util.ToastUtil;

class MapBarClickListener implements View.OnClickListener {
    final MapFragment mapFragment;

    MapBarClickListener(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_switcher:
                // The switcher button hides the map panel rather than enlarging it.
                mapFragment.setVisible(false);
                break;
            case R.id.map_bar_locus_toggle:
                // Flips the current locus flag, so each click alternates between enabled and
                // disabled.
                mapFragment.setLocusEnabled(mapFragment.locusOn ? false : true);
                break;
            case R.id.map_bar_locus_clean:
                TrackManager.getInstance().reset();
                break;
            case R.id.map_bar_location:
                LocationTracker.getInstance().moveToLastLocation();
                break;
            case R.id.map_bar_map_mode:
                mapFragment.showPopup();
                break;
            // The map type is passed to MapHelper as a string constant name.
            case R.id.map_bar_popup_normal:
                MapHelper.getInstance().setMapType("MAP_TYPE_NORMAL");
                break;
            case R.id.map_bar_popup_satellite:
                MapHelper.getInstance().setMapType("MAP_TYPE_SATELLITE");
                break;
            case R.id.map_bar_popup_mix:
                // The popup's mixed option only shows a toast saying that mixed mode is not
                // supported; the map type is left as it is.
                ToastUtil.showToastText("当前的地图不支持混合模式！");
                break;
            case R.id.map_bar_route:
                // The event names are plain strings, so the receivers must match them exactly.
                EventBus.getInstance().send(new EventMessage("com.quadevik.uavgs.create.new.airline"));
                break;
            case R.id.map_bar_orbit:
                EventBus.getInstance().send(new EventMessage("com.quadevik.uavgs.create.new.circle.airline"));
                break;
            case R.id.map_bar_cover:
                // The fragment's view must exist here. The drawing area is reset before the
                // overlay becomes visible, so each new sketch starts from an empty rectangle.
                DrawAirlineRelayout planner = (DrawAirlineRelayout) mapFragment.getView().findViewById(R.id.draw_airline_layout);
                planner.resetDrawing();
                planner.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
