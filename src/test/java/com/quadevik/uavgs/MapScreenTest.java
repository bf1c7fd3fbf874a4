/*
 * Drives MapModelActivity under Robolectric with the inputs the telemetry link would give it:
 * greenrobot EventBus posts, the app's own EventBus messages, a frame set on FlightLink's
 * telemetry, and clicks and touches on real views. Each test builds a fresh screen through start,
 * which writes the loopback hosts first. Results are read back from view text, compound drawable
 * resource ids, the latest popup window and toasts. Where work happens off the main thread, tests
 * sleep on the real clock and idle the main looper in turn, because the paused looper runs posted
 * work only when idled. One test binds a UDP socket on the aircraft port and decodes the value
 * commands the screen sends.
 */
package com.quadevik.uavgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadevik.uavgs.components.CompassComp;
import com.quadevik.uavgs.data.FlagHolder;
import com.quadevik.uavgs.data.FlightMode;
import com.quadevik.uavgs.data.LocationPoint;
import com.quadevik.uavgs.data.NamedIndex;
import com.quadevik.uavgs.data.Orientation;
import com.quadevik.uavgs.data.SensorState;
import com.quadevik.uavgs.help.HelpViewPager;
import com.quadevik.uavgs.main.MapModelActivity;
import com.quadevik.uavgs.main.diagnostics.FlightLink;
import com.quadevik.uavgs.main.event.EventMessage;
import com.quadevik.uavgs.network.TelemetryService;
import com.quadevik.uavgs.types.tip.StatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

/** The map screen's own behaviour, driven by the events the link posts and the real buttons. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /**
     * Robolectric's application for the running test. Shadows on it record started and stopped
     * services, activities and popups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Generic, so that a subclass such as ExitingScreen is built the same way. setup runs create,
     * start and resume before the screen is returned.
     */
    private <T extends MapModelActivity> T start(Class<T> screen) {
        LoopbackHosts.apply(app);
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root, int id) {
        // Index 0 is the left drawable. Its creating resource id lets icons be compared by id
        // rather than by pixels.
        return shadowOf(((TextView) root.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /**
     * Runs everything posted to the main looper up to that much looper time. No real time passes.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void topBarFollowsTelemetryEvents() {
        View map = start(MapModelActivity.class).getWindow().getDecorView();
        // The assertions below follow without any idling, so the screen must update the top bar
        // within each post call.
        EventBus.getDefault().post(FlightMode.setModeAndSubMode(FlightMode.MODE_LOCATION, (byte) 0));
        EventBus.getDefault().post(FlightMode.setLevel((short) 9));
        EventBus.getDefault().post(new FlagHolder(true));
        EventBus.getDefault().post(FlightMode.setLinkPercent(60));
        EventBus.getDefault().post(FlightMode.setBatteryPercent(80));
        EventBus.getDefault().post(new NamedIndex(80, "12:30"));

        assertEquals("GPS模式", text(map, R.id.top_bar_plan));
        assertEquals("9", text(map, R.id.top_bar_gps));
        assertEquals(R.drawable.top_bar_gps_location, icon(map, R.id.top_bar_gps));
        assertEquals("60%", text(map, R.id.top_bar_wifi));
        assertEquals(R.drawable.svg_signal_wifi_3, icon(map, R.id.top_bar_wifi));
        assertEquals("80%", text(map, R.id.top_bar_battery));
        assertEquals(R.drawable.svg_battery_full, icon(map, R.id.top_bar_battery));
        // Only the string of NamedIndex is checked; its number 80 is not.
        assertEquals("12:30", text(map, R.id.top_bar_point_time));
    }

    @Test
    public void infoPopupKeepsUpdatingWhenReopened() {
        MapModelActivity map = start(MapModelActivity.class);
        // latestPopup is read straight after the click, so the popup it returns must be the one
        // this click opened.
        map.findViewById(R.id.top_bar_message).performClick();
        PopupWindow popup = latestPopup();
        // Posted after the popup is open, so the texts below come from this event.
        EventBus.getDefault().post(SensorState.obtain(true, 12.5f, false, 35, (byte) 1));
        View info = popup.getContentView();
        assertEquals("导航状态: GPS", text(info, R.id.top_bar_navstatus));
        assertEquals("高度: 12.5 m", text(info, R.id.top_bar_height));
        assertEquals("温度: 35 ℃", text(info, R.id.top_bar_temperature));
        assertEquals("遥控信号: 丢失", text(info, R.id.top_bar_control_state));
        assertEquals("跟随状态: 已连接", text(info, R.id.top_bar_follow_state));

        popup.dismiss();
        assertFalse(com.quadevik.uavgs.main.PopupHelper.isMessageShowing());
        // Reopening reuses the same content view: info was fetched before the dismiss and is
        // asserted on again below.
        map.findViewById(R.id.top_bar_message).performClick();
        // The link posts sensor states only while this says the popup shows.
        assertTrue(com.quadevik.uavgs.main.PopupHelper.isMessageShowing());
        EventBus.getDefault().post(SensorState.obtain(true, 20f, true, 35, (byte) 1));
        // 20f is formatted with one decimal place, as 12.5 was.
        assertEquals("高度: 20.0 m", text(info, R.id.top_bar_height));
        // Dismissed so that the static showing flag in PopupHelper is not left set for later
        // tests.
        popup.dismiss();
    }

    @Test
    public void batteryPopupShowsTheLinksBatteryEveryTwoSeconds() throws Exception {
        View map = start(MapModelActivity.class).getWindow().getDecorView();
        // A telemetry frame: 5 header bytes, then current (0.5 A units) at 108, four cells'
        // voltages (0.05 V units) from 109 and levels (0.5 % units) from 115.
        byte[] frame = new byte[5 + 127];
        // 127 is the number of bytes after the 5-byte header, matching the array size.
        frame[4] = 127;
        // 20 half-amp units give the 10.0 A asserted below.
        frame[5 + 108] = 20;
        for (int i = 0; i < 4; i++) {
            // 84 × 0.05 V = 4.2 V per cell, so four cells sum to 16.8 V. (byte) 150 keeps the bit
            // pattern of 150, and the expected 75.0 % (150 × 0.5) shows that it is read as
            // unsigned.
            frame[5 + 109 + i] = 84;
            frame[5 + 115 + i] = (byte) 150;
        }
        // setData replaces the frame on the shared FlightLink singleton. The popup picks it up
        // only on its next refresh, hence the polling below.
        FlightLink.getInstance().getTelemetry().setData(frame);
        map.findViewById(R.id.top_bar_battery).performClick();
        View battery = latestPopup().getContentView();
        // Each round advances both the real clock and the looper clock by 100 ms. After 50 rounds
        // the assertion below fails with whatever text was last shown.
        for (int i = 0; i < 50 && !text(battery.findViewById(R.id.voltage), R.id.battery_num).equals("16.8 V"); i++) {
            Thread.sleep(100);
            idle(100);
        }
        assertEquals("16.8 V", text(battery.findViewById(R.id.voltage), R.id.battery_num));
        assertEquals("3000 mAh", text(battery.findViewById(R.id.current_battery), R.id.battery_num));
        assertEquals("75.0 %", text(battery.findViewById(R.id.percentage), R.id.battery_num));
        assertEquals("10.0 A", text(battery.findViewById(R.id.current), R.id.battery_num));
        // The same refresh tells the top bar the battery % and the time left:
        // (3000 - 500) mAh / 10 A = 15 min.
        assertEquals("75%", text(map, R.id.top_bar_battery));
        // The expected text shows minutes and seconds unpadded, so 15 minutes and 0 seconds reads
        // 15:0.
        assertEquals("15:0", text(map, R.id.top_bar_point_time));

        // A six-cell pack: the frame carries six cells, all of them count.
        for (int i = 4; i < 6; i++) {
            frame[5 + 109 + i] = 84;
            frame[5 + 115 + i] = (byte) 150;
        }
        // Six cells at 4.2 V give 25.2 V. The level stays at 75 % because the added cells carry
        // the same 150.
        FlightLink.getInstance().getTelemetry().setData(frame);
        for (int i = 0; i < 50 && !text(battery.findViewById(R.id.voltage), R.id.battery_num).equals("25.2 V"); i++) {
            Thread.sleep(100);
            idle(100);
        }
        assertEquals("25.2 V", text(battery.findViewById(R.id.voltage), R.id.battery_num));
        assertEquals("75.0 %", text(battery.findViewById(R.id.percentage), R.id.battery_num));
        latestPopup().dismiss();
        // Zeroes the payload and keeps the header, so the singleton does not serve these battery
        // values to later tests.
        Arrays.fill(frame, 5, frame.length, (byte) 0);
        FlightLink.getInstance().getTelemetry().setData(frame);
    }

    @Test
    public void helpPagesOpenAndHideOnATap() {
        MapModelActivity map = start(MapModelActivity.class);
        // The idle below runs whatever the click posted before visibility is read.
        map.findViewById(R.id.top_bar_help).performClick();
        HelpViewPager help = (HelpViewPager) map.findViewById(R.id.help_view_pager);
        idle(100);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(4, help.getAdapter().getCount());
        // Tapping the first page hides the whole pager, not just that page.
        help.getChildAt(0).performClick();
        assertEquals(View.GONE, help.getVisibility());
    }

    /**
     * Goes through the app's own EventBus, not greenrobot's, carrying the action string and the
     * type and info extras.
     */
    private static void alert(int type, String info) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("info", info);
        com.quadevik.uavgs.main.event.EventBus.getInstance()
                .send(new EventMessage("com.quadevik.uavgs.update_alert_view_info", bundle));
    }

    @Test
    public void alertsBecomeBannersOrTheErrorPopup() {
        MapModelActivity map = start(MapModelActivity.class);
        // Types 2 and 3 become banners and type 1 becomes the error popup, as the count of two
        // banners below shows.
        alert(2, "GPS定位丢失");
        alert(3, "GPS已定位");
        alert(1, "飞控CPU占用过高");
        // idle(0) runs only what is already due, so the alerts are handled without advancing time.
        idle(0);
        ViewGroup banners = (ViewGroup) map.findViewById(R.id.alertLayout);
        assertEquals(2, banners.getChildCount());
        assertTrue(banners.getChildAt(0) instanceof StatusView);
        PopupWindow error = latestPopup();
        assertTrue(error.isShowing());
        assertEquals("飞控CPU占用过高", text(error.getContentView(), R.id.alert_error_text));

        error.getContentView().findViewById(R.id.alert_close).performClick();
        assertFalse(error.isShowing());
        // After 3000 ms of looper time, the second banner is expected to be gone.
        idle(3000);
        assertEquals(View.GONE, banners.getChildAt(1).getVisibility());
    }

    private static void touch(View view) {
        // The buttons are driven by dispatched touch events. Both events use time 0 and position
        // 0,0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The value of the next 0xCA frame the aircraft stand-in's address receives. */
    private static int nextValueCommand(DatagramSocket plane) throws Exception {
        // The packet is reused for every receive. Frames whose byte 3 is not 0xCA are skipped, and
        // the 5 s socket timeout ends the wait if none comes.
        DatagramPacket packet = new DatagramPacket(new byte[256], 256);
        do {
            plane.receive(packet);
        } while (packet.getData()[3] != (byte) 0xCA);
        // Let the link's send thread finish, so the next change starts a new one.
        Thread.sleep(200);
        // Bytes 7 and 8 form a little-endian 16-bit value, and the short cast restores its sign.
        // For example, 10 arrives as 0x0A 0x00 and reads as 10, while 0xFF 0xFF would read as -1.
        return (short) ((packet.getData()[7] & 0xFF) | (packet.getData()[8] << 8));
    }

    @Test
    public void wheelButtonsSendTheValueCommand() throws Exception {
        MapModelActivity map = start(MapModelActivity.class);
        // Bound to the aircraft host and port, so this socket receives what the screen sends to
        // the aircraft. It is closed by try-with-resources even when an assertion fails.
        try (DatagramSocket plane = new DatagramSocket(LoopbackHosts.PLANE_PORT, InetAddress.getByName(LoopbackHosts.HOST))) {
            plane.setSoTimeout(5000);
            touch(map.findViewById(R.id.up));
            // Starting from 0, each up adds 10 and each down takes 10 off: 10, 20, then back to
            // 10.
            assertEquals(10, nextValueCommand(plane));
            touch(map.findViewById(R.id.up));
            assertEquals(20, nextValueCommand(plane));
            touch(map.findViewById(R.id.down));
            assertEquals(10, nextValueCommand(plane));
        }
    }

    @Test
    public void compassBarShowsMotionAndAttitudeAndItsTapShowsThePanel() {
        MapModelActivity map = start(MapModelActivity.class);
        // The three numbers fill distance, height and speed, in that order.
        EventBus.getDefault().post(new LocationPoint(120.5, 30.2, 4.5));
        assertEquals("距离: 120.5 m 高度: 30.2 m 速度: 4.5 m/s", text(map.findViewById(R.id.compass_bar), R.id.bottom_bar));

        // Hiding the small camera panel brings up the attitude compass.
        map.findViewById(R.id.camera_switcher).performClick();
        View camera = map.findViewById(R.id.camera_fragment);
        assertEquals(View.GONE, camera.getVisibility());
        // The compass is reached through the parent of its background view.
        CompassComp compass = (CompassComp) map.findViewById(R.id.compass_comp_background).getParent();
        EventBus.getDefault().post(new Orientation(10f, 30f, 5f));
        // The second value, 30, turns the rotating part by -30, and the third, 5, turns the
        // indicator by 5. The first value is not checked.
        assertEquals(-30f, map.findViewById(R.id.compass_comp_rotate).getRotation(), 0f);
        assertEquals(5f, map.findViewById(R.id.compass_comp_indicator).getRotation(), 0f);

        // Tapping the compass swaps back: the camera panel shows and the compass hides.
        compass.performClick();
        assertEquals(View.VISIBLE, camera.getVisibility());
        assertEquals(View.GONE, compass.getVisibility());
    }

    /**
     * Stops the second press once it has stopped the service: the rest of that path stops the
     * shared camera controller for good and ends the process.
     */
    public static class ExitingScreen extends MapModelActivity {
        /**
         * Calls the real stopService first, so the shadow still records the stopped service, and
         * then throws to cut the exit short.
         */
        @Override
        public boolean stopService(Intent service) {
            super.stopService(service);
            throw new IllegalStateException("exiting");
        }
    }

    @Test
    public void backOnceOnlyToastsAndTwiceStopsTheService() {
        MapModelActivity map = start(ExitingScreen.class);
        // The first press only shows the toast; no service has been stopped yet.
        map.onBackPressed();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStoppedService());

        // The second press reaches stopService and throws from it. assertThrows catches this, and
        // the stop recorded before the throw is checked next.
        assertThrows(IllegalStateException.class, map::onBackPressed);
        assertEquals(TelemetryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
