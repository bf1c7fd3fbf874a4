/*
 * Robolectric tests of the map screen, built on MapScreen's fields (activity, map, mapView) and
 * its click, touch, tap, idle, marker and all helpers. The first test switches map types from the
 * map bar's popup, then drives location fixes, the orientation sensor, panning and recentring, and
 * the track line. The second checks that no-fly circles appear only at zoom 12, not at zoom 9. The
 * third swaps the map and camera panels between large and small and hides and restores them.
 * LocationTracker and TrackManager are process-wide, so the first test resets or clears them
 * before relying on them.
 */
package com.quadevik.uavgs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapProbe;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.quadevik.uavgs.R;
import com.quadevik.uavgs.main.fragment.BasePanelFragment;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The map bar and my location, no-fly areas, panels. */
public class MapTest extends MapScreen {

    /**
     * Mix mode is refused with a toast and leaves the satellite type set, so the type only changes
     * on the satellite and normal buttons.
     */
    @Test
    public void mapTypeMyLocationCentreAndTrack() {
        click(R.id.map_bar_map_mode);
        // The mode popup is the application's latest popup window; its content view is kept, and
        // its three buttons are clicked in turn.
        View modes = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        modes.findViewById(R.id.map_bar_popup_satellite).performClick();
        assertEquals(AMap.MAP_TYPE_SATELLITE, MapProbe.mapType(map));
        modes.findViewById(R.id.map_bar_popup_mix).performClick();
        // The refusal toast is posted, so the looper runs for 100 ms before the toast is checked.
        idle(100);
        assertTrue(ShadowToast.showedToast("当前的地图不支持混合模式！"));
        assertEquals(AMap.MAP_TYPE_SATELLITE, MapProbe.mapType(map));
        modes.findViewById(R.id.map_bar_popup_normal).performClick();
        assertEquals(AMap.MAP_TYPE_NORMAL, MapProbe.mapType(map));

        // The tracker is a process-wide singleton: restart it on this screen, as a new screen would.
        LocationTracker.getInstance().stop();
        LocationTracker.getInstance();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(113.9);
        fix.setBearing(40);
        // The shadowed LocationManager hands the fix to its registered listeners, and the idle
        // lets the resulting marker and camera updates run.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle(100);
        // The marker taken here follows the fix: latitude 22.5, and a rotation equal to the fix
        // bearing of 40.
        Marker me = marker(1);
        assertEquals(22.5, me.getPosition().latitude, 1e-9);
        assertEquals(40, me.getRotateAngle(), 0);
        assertEquals(113.9, map.getCameraPosition().target.longitude, 1e-9);   // the first fix centres the map
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // An orientation azimuth of 90 turns the marker to 360 − 90 = 270, so the sensor heading
        // replaces the GPS bearing.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)).setValues(new float[]{90, 0, 0}).build());
        assertEquals(270, me.getRotateAngle(), 0);

        // Dragging the map from x 480 to x 300 moves its content left, which brings eastern ground
        // into view and pushes the camera target past 113.901.
        touch(mapView, MotionEvent.ACTION_DOWN, 480, 270);
        touch(mapView, MotionEvent.ACTION_MOVE, 300, 200);
        touch(mapView, MotionEvent.ACTION_UP, 300, 200);
        assertTrue(map.getCameraPosition().target.longitude > 113.901);
        // The location button recentres on the last fix, latitude and longitude both.
        click(R.id.map_bar_location);
        assertEquals(113.9, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(22.5, map.getCameraPosition().target.latitude, 1e-9);

        // the aircraft track as FlightLink feeds it
        click(R.id.map_bar_locus_clean);
        TrackManager.getInstance().addPoint(new LatLng(22.5, 113.9));
        TrackManager.getInstance().addPoint(new LatLng(22.51, 113.91));
        assertEquals(1, all(Polyline.class).size());
        // While the track is toggled off, a new point draws no line; toggling it back on and
        // adding a point draws one line again.
        click(R.id.map_bar_locus_toggle);
        TrackManager.getInstance().addPoint(new LatLng(22.52, 113.92));
        assertEquals(0, all(Polyline.class).size());
        click(R.id.map_bar_locus_toggle);
        TrackManager.getInstance().addPoint(new LatLng(22.52, 113.92));
        assertEquals(1, all(Polyline.class).size());
        click(R.id.map_bar_locus_clean);
        assertEquals(0, all(Polyline.class).size());
    }

    /**
     * Moves the camera at once (duration 0) to the target at the given zoom, with no tilt and no
     * bearing.
     */
    private void look(LatLng target, float zoom) {
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(target, zoom, 0, 0)), 0, null);
    }

    @Test
    public void noFlyAreasInViewAreDrawnAboveZoomNine() throws Exception {
        LatLng area = new LatLng(40.0801, 116.5846);   // first area of the shipped database
        look(area, 9);
        // The circles are looked up in the background, so the sleep gives that lookup time; at
        // zoom 9 none may appear.
        Thread.sleep(500);
        assertEquals(0, all(Circle.class).size());
        // At most 50 rounds of 100 ms (about 5 s), re-issuing the zoom-12 move until a circle
        // shows; the last pause lets any second circle arrive before the count of exactly one is
        // checked.
        for (int i = 0; i < 50 && all(Circle.class).isEmpty(); i++) {
            look(area, 12);
            Thread.sleep(100);
        }
        Thread.sleep(200);
        assertEquals(1, all(Circle.class).size());
    }

    @Test
    public void panelsEnlargeHideAndShow() throws Exception {
        BasePanelFragment mapPanel = (BasePanelFragment) activity.getFragmentManager().findFragmentById(R.id.map_fragment);
        BasePanelFragment cameraPanel = (BasePanelFragment) activity.getFragmentManager().findFragmentById(R.id.camera_fragment);
        View camera = activity.findViewById(R.id.camera_fragment);
        View mapBox = activity.findViewById(R.id.map_fragment);
        ViewGroup compassBar = (ViewGroup) activity.findViewById(R.id.compass_bar);
        // The map panel starts out large, so the camera panel starts out small.
        assertTrue(mapPanel.isLargeMode());

        // Each switcher hides its own panel, and the compass bar's first child brings it back.
        click(R.id.camera_switcher);
        assertEquals(View.GONE, camera.getVisibility());
        compassBar.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, camera.getVisibility());

        Thread.sleep(1100);   // past the camera panel's click throttle
        // Clicking the small camera panel enlarges it and shrinks the map panel, so only one panel
        // is large at a time.
        camera.performClick();
        assertTrue(cameraPanel.isLargeMode());
        assertFalse(mapPanel.isLargeMode());
        click(R.id.map_switcher);
        assertEquals(View.GONE, mapBox.getVisibility());
        compassBar.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, mapBox.getVisibility());

        // A tap on the small map swaps the panels back.
        tap(mapView, 50, 50);
        assertTrue(mapPanel.isLargeMode());
        assertFalse(cameraPanel.isLargeMode());
    }
}
