/*
 * Runs one app start under Robolectric with native graphics on a 960 by 540 landscape screen. It
 * points the app's hosts at loopback, can set the camera choice, starts MainActivity and lets the
 * main looper run two seconds so the launcher starts the next screen. It then builds that screen
 * from the intent it started, simulates a GPS fix and runs real and looper time together. Last, it
 * draws the window to a PNG and prints each top bar text.
 */
package com.quadevik.uavgs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its host would: the launcher activity, then the map screen it hands over to.
 * Saves a screenshot to target/app-start.png and prints the top bar. Not part of the test run:
 * `mvn -B test -Dtest=AppStart` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppStart {

    /**
     * Reads a system property as an int: -Duavgs.run.seconds=8 gives 8, and an absent property
     * gives the default. A non-numeric value throws NumberFormatException.
     */
    private static int intProperty(String name, int defaultValue) {
        return Integer.parseInt(System.getProperty(name, String.valueOf(defaultValue)));
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackHosts.apply(app);
        // -Duavgs.camera.choose=1 starts with the action camera (setting pref_camera_choose).
        String camera = System.getProperty("uavgs.camera.choose");
        if (camera != null) {
            // commit writes synchronously, so the choice is stored before MainActivity is built
            // and reads it.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_camera_choose", camera).commit();
        }

        Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper's clock by two seconds and runs every task that falls due,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(app).getNextStartedActivity();
        // The class comes from the started intent's component, so the test follows whichever
        // screen the launcher picked; if nothing was started, next is null and this line throws.
        Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        // The phone stands at the aircraft stand-in's home point (stubs/peers/aircraft.properties),
        // so the map opens where the aircraft flies.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.543);
        here.setLongitude(113.987);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);

        // Let the link, the camera and the timers run a while before looking at the screen.
        long seconds = intProperty("uavgs.run.seconds", 5);
        // The default of 5 seconds means 50 rounds. Each round sleeps 100 ms so background threads
        // run in real time, then advances the looper clock by the same 100 ms.
        for (long i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getClass().getSimpleName() + ", screenshot target/app-start.png");
        // Each id must resolve to a TextView on this screen, since the cast below assumes it; the
        // texts print in this order, each in brackets.
        int[] topBar = {R.id.top_bar_plan, R.id.top_bar_gps, R.id.top_bar_wifi, R.id.top_bar_battery, R.id.top_bar_point_time};
        StringBuilder text = new StringBuilder("top bar:");
        for (int id : topBar) {
            text.append(" [").append(((TextView) screen.findViewById(id)).getText()).append(']');
        }
        System.out.println(text);
    }
}
