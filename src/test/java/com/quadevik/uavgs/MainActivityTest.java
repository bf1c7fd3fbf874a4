/*
 * Runs the app from its splash screen to the map screen under Robolectric. It points all hosts at
 * loopback and waits for the shared camera controller to connect. It then builds MainActivity and
 * checks that it started TelemetryService. Advancing the main looper's clock lets the splash hand
 * over to MapModelActivity and finish. The map screen is then built from the captured intent, and
 * its map, camera and compass views are checked.
 */
package com.quadevik.uavgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quadevik.uavgs.camera.CameraFactory;
import com.quadevik.uavgs.components.CompassBar;
import com.quadevik.uavgs.main.MapModelActivity;
import com.quadevik.uavgs.network.TelemetryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashStartsCameraAndServiceThenOpensTheMapScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackHosts.apply(app);
        // The wifi camera's connection, queued when its controller is made, may come first.
        BridgeTestBase.waitFor(() -> CameraFactory.getControl().isConnected());

        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        // Polled rather than asserted once, since the controller's status may change after setup
        // returns.
        BridgeTestBase.waitFor(() -> CameraFactory.getControl().getStatus() != 0);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TelemetryService.class.getName(), service.getComponent().getClassName());

        // Robolectric's main looper runs delayed posts only when its clock is advanced. After 2000
        // ms the splash must have started the map screen and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MapModelActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Built from the recorded intent, so the map screen gets exactly what the splash sent.
        MapModelActivity map = Robolectric.buildActivity(MapModelActivity.class, next).setup().get();
        assertNotNull(map.getFragmentManager().findFragmentById(R.id.map_fragment).getView());
        assertNotNull(map.getFragmentManager().findFragmentById(R.id.camera_fragment).getView());
        assertTrue(map.findViewById(R.id.compass_bar) instanceof CompassBar);
    }
}
