/*
 * Base class for map-screen tests. Before each test it starts MapModelActivity under Robolectric
 * and keeps its MapView and AMap for subclasses. Helpers build raw touch events, dispatch them to
 * a view, and then advance the main looper's fake clock so that gesture timeouts can fire.
 * Overlays are read back through MapProbe. Time moves only when idle() or tick() is called, so
 * subclasses must idle after any input whose effect is posted.
 */
package com.quadevik.uavgs.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapProbe;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.quadevik.uavgs.LoopbackHosts;
import com.quadevik.uavgs.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** Starts the map screen and drives its MapView as a finger would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public abstract class MapScreen {
    MapModelActivity activity;
    MapView mapView;
    AMap map;

    @Before
    public void startMapScreen() {
        LoopbackHosts.apply(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MapModelActivity.class).setup().get();
        mapView = (MapView) activity.findViewById(R.id.mapView);
        map = mapView.getMap();
        // Lets the setup work posted during creation run before the first test step.
        idle(100);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A touch event with one finger per (x, y) pair, pointer ids 0, 1... */
    static void touch(View v, int action, float... xy) {
        // Values are read as x, y pairs. An odd trailing value is dropped by the integer division,
        // and passing no values gives a zero-pointer event.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // SOURCE_TOUCHSCREEN marks the event as a finger touch. Precision is 1, and the meta,
        // button, device, edge and flag fields are zero.
        MotionEvent event = MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        v.dispatchTouchEvent(event);
        // The event is recycled once dispatch returns, so a listener that keeps it must take a
        // copy.
        event.recycle();
    }

    /** A tap, then a pause long enough that the next tap is not a double tap. */
    static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        // 400 ms of looper time exceeds the platform's 300 ms double-tap timeout.
        idle(400);
    }

    static void longPress(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        // Holds the finger 100 ms of fake time past the long-press timeout, so the long-press
        // callback fires before the lift.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(v, MotionEvent.ACTION_UP, x, y);
        idle(400);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    <T> List<T> all(Class<T> kind) {
        return MapProbe.overlays(map, kind);
    }

    /** The marker added n-th from last (1 = the newest). */
    Marker marker(int fromLast) {
        List<Marker> markers = all(Marker.class);
        // fromLast 1 picks the last element; 0, or a value above the marker count, throws
        // IndexOutOfBoundsException.
        return markers.get(markers.size() - fromLast);
    }

    /** Taps a marker's icon (just beside its anchor point). */
    void tap(Marker marker) {
        android.graphics.Point p = map.getProjection().toScreenLocation(marker.getPosition());
        // Two pixels right of and two pixels above the anchor's screen point.
        tap(mapView, p.x + 2, p.y - 2);
    }

    static double metres(LatLng a, LatLng b) {
        return com.amap.api.maps.AMapUtils.calculateLineDistance(a, b);
    }

    /** Lets the simulator's one-second timer tick once and its message run. */
    static void tick() throws InterruptedException {
        // The timer needs real time to pass, so the test sleeps 1100 ms; idle(10) then runs the
        // message the timer posted to the main looper.
        Thread.sleep(1100);
        idle(10);
    }
}
