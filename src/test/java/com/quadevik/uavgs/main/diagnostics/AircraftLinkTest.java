/*
 * Robolectric tests of FlightLink against a UDP socket in the test that plays the aircraft.
 * serve() runs the exchange: each round it checks its stop condition, takes one datagram from the
 * app, stores it in heard, and (when talking) answers with a telemetry frame that carries the
 * reply block from reply(), sending bare telemetry when nothing arrived. Every round then idles
 * the main looper for 50 ms so the app's posted work runs. The socket and the app's address are
 * static and outlive single tests, while each test builds a fresh MapModelActivity. FlightLink
 * keeps static state (connected, instance, packetMonitor), so some tests reset it by reflection
 * first.
 */
package com.quadevik.uavgs.main.diagnostics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.quadevik.uavgs.LoopbackHosts;
import com.quadevik.uavgs.R;
import com.quadevik.uavgs.main.MapModelActivity;
import com.quadevik.uavgs.main.PopupHelper;
import com.quadevik.uavgs.main.TrackManager;
import com.quadevik.uavgs.util.Crc16;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The aircraft link against a socket in the test that plays the aircraft (frames per the protocol notes). */
@RunWith(RobolectricTestRunner.class)
public class AircraftLinkTest {

    /**
     * Bound once by the first setUp and shared by every test, then closed after the class.
     */
    private static DatagramSocket aircraft;
    /** Where the app's datagrams come from: its port 3521, on the address its link chose. */
    private static SocketAddress app = new InetSocketAddress("127.0.0.1", 3521);
    /**
     * The app's frames, each cut to its own length, in the order they arrived.
     */
    private final List<byte[]> heard = new ArrayList<>();
    private MapModelActivity map;
    /**
     * The payload every frame to the app carries; tests replace it to change what the aircraft
     * reports.
     */
    private byte[] telemetry = telemetry(22.54, 113.98, 5, 7, 5);

    @Before
    public void setUp() throws Exception {
        LoopbackHosts.apply(RuntimeEnvironment.getApplication());
        // The 50 ms receive timeout keeps serve() from blocking, so a quiet round still sends
        // telemetry and idles the looper.
        if (aircraft == null) {
            aircraft = new DatagramSocket(new InetSocketAddress(LoopbackHosts.HOST, LoopbackHosts.PLANE_PORT));
            aircraft.setSoTimeout(50);
        }
        map = Robolectric.buildActivity(MapModelActivity.class).setup().get();
    }

    @AfterClass
    public static void close() {
        if (aircraft != null) aircraft.close();
        aircraft = null;
    }

    /**
     * Splits on runs of spaces and parses each part in base 16; values above 7F wrap into negative
     * bytes in the cast.
     */
    static byte[] hex(String text) {
        String[] parts = text.trim().split(" +");
        byte[] out = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = (byte) Integer.parseInt(parts[i], 16);
        return out;
    }

    /** The 128-byte telemetry payload: flags, lat, lng, altitude 45 m, satellites, mode, RC signal. */
    static byte[] telemetry(double lat, double lng, int mode, int satellites, int flags) {
        // Little-endian: 22.54 becomes 225400000 at offset 19, and 45000 at offset 27 stands for
        // the 45 m. Bytes not set stay zero.
        return ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN).put(0, (byte) flags)
                .putInt(19, (int) Math.round(lat * 1e7)).putInt(23, (int) Math.round(lng * 1e7)).putInt(27, 45000)
                .put(38, (byte) satellites).put(44, (byte) mode).put(92, (byte) 1).put(93, (byte) 1).array();
    }

    /** AA 55 LEN 00 N [payload] [reply block] CRC, LEN = N + reply + 4. */
    static byte[] frame(byte[] payload, byte[] reply) {
        // Five header bytes plus the two-byte CRC make the +7. LEN is the capacity minus 3, so a
        // 128-byte payload with no reply gives 135 bytes and LEN 132 = 128 + 0 + 4.
        ByteBuffer f = ByteBuffer.allocate(payload.length + reply.length + 7).order(ByteOrder.LITTLE_ENDIAN);
        f.put((byte) 0xAA).put((byte) 0x55).put((byte) (f.capacity() - 3)).put((byte) 0).put((byte) payload.length).put(payload).put(reply);
        // The CRC covers every byte except its own two and is written little-endian at the end.
        return f.putShort((short) Crc16.crc16(f.array(), 0, f.capacity() - 2)).array();
    }

    /** The aircraft's reply block to each query and command the app sends. */
    static byte[] reply(byte[] in) {
        // 66 bytes: the first nine come from the hex and the rest stay zero.
        byte[] serial = new byte[66];
        System.arraycopy(hex("EA 40 51 58 2D 30 30 30 31"), 0, serial, 0, 9);
        // Byte 3 of an app frame is its type. Byte 5 is its first payload byte, and for 0x91 the
        // reply's third byte is 1 only when that byte is 'a'.
        switch (in[3] & 0xFF) {
            case 0xAA: return hex("AA 0C BF 22 F1 43 24 D2 6F 0D 39 30 00 00");
            case 0x9F: return hex("9F 05 01 01 02 01 02");
            case 0xEA: return serial;
            case 0xE2: return hex("E2 04 01 01 02 03");
            case 0xE3: return hex("E3 07 E0 07 05 14 0A 1E 00");
            case 0x9A: return hex("9A 04 02 02 00 01");
            case 0x91: return new byte[]{in[3], 1, (byte) (in[5] == 'a' ? 1 : 0)};
            default: return new byte[]{in[3], 1, 0};
        }
    }

    /**
     * Sent to wherever the app's last datagram came from.
     */
    private void send(byte[] frame) throws Exception {
        aircraft.send(new DatagramPacket(frame, frame.length, app));
    }

    /** Plays the aircraft until done: records and (when talking) answers each frame, and sends telemetry. */
    private void serve(boolean talking, BooleanSupplier done) throws Exception {
        // More than 500 rounds fails the test. A silent round sends nothing, so the link can time
        // out and disconnect.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("aircraft waited too long", i < 500);
            byte[] in = new byte[256];
            try {
                DatagramPacket p = new DatagramPacket(in, in.length);
                aircraft.receive(p);
                // The real source address replaces the assumed one, since the link may bind
                // another address.
                app = p.getSocketAddress();
                // LEN plus the three bytes before it gives the frame's full length, e.g. LEN 05
                // keeps 8 bytes.
                heard.add(Arrays.copyOf(in, (in[2] & 0xFF) + 3));
                if (talking) send(frame(telemetry, reply(in)));
            } catch (SocketTimeoutException e) {
                if (talking) send(frame(telemetry, new byte[0]));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void reconnect() throws Exception {
        // Talking until connected, silent until dropped, then talking again gives a fresh
        // connection.
        serve(true, () -> FlightLink.connected);
        serve(false, () -> !FlightLink.connected);
        serve(true, () -> FlightLink.connected);
    }

    private byte[] lastHeard(int type) {
        // Searches from the newest frame; returns null when no frame of that type was heard.
        for (int i = heard.size() - 1; i >= 0; i--) if ((heard.get(i)[3] & 0xFF) == type) return heard.get(i);
        return null;
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField only sees fields of the object's own class, not inherited ones; any
            // reflection failure fails the test.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static long size(Object file) {
        // A log file that doesn't exist yet counts as size 0.
        return file == null ? 0 : ((File) file).length();
    }

    private ListView settingList() {
        // The list is fetched again on every call, so it follows whatever the settings popup
        // currently shows.
        return PopupHelper.getSettingPopup(map).getContentView().findViewById(android.R.id.list);
    }

    private int position(String key) {
        for (int i = 0; i < settingList().getCount(); i++) {
            // Linear scan by preference key; an unknown key fails with that key as the message.
            if (key.equals(((Preference) settingList().getItemAtPosition(i)).getKey())) return i;
        }
        throw new AssertionError(key);
    }

    private Preference pref(String key) {
        return (Preference) settingList().getItemAtPosition(position(key));
    }

    private String summary(String key) {
        return String.valueOf(pref(key).getSummary());
    }

    private void click(String key) {
        settingList().performItemClick(null, position(key), 0);
    }

    /** Opens the settings on a fresh connection and answers the device-info queries. */
    private void openSettings() throws Exception {
        // Reconnecting first and clearing heard leaves only the frames sent once the settings
        // open; the wait ends at the 0x9A query, then 10 more rounds let the replies land.
        reconnect();
        heard.clear();
        map.findViewById(R.id.top_bar_setting).performClick();
        serve(true, () -> lastHeard(0x9A) != null);
        rounds(10);
    }

    private void rounds(int n) throws Exception {
        // The counter sits in an array so the lambda can change it; the check passes on its (n +
        // 1)th call, so exactly n rounds run.
        int[] round = {0};
        serve(true, () -> ++round[0] > n);
    }

    /**
     * Runs a settings action; its frame must carry the payload, and its reply (or click) toast must show
     * (not necessarily last: the map's camera scan toasts too).
     */
    private interface Action {
        /**
         * Like Runnable, but it may throw checked exceptions such as those from Thread.sleep.
         */
        void run() throws Exception;
    }

    /**
     * A toast id of 0 means no toast is awaited. The frame's payload is bytes 5 up to 5 +
     * frame[4], checked against the expected hex.
     */
    private void command(Action action, int type, String payload, int toast) throws Exception {
        ShadowToast.reset();
        heard.clear();
        action.run();
        String expected = toast == 0 ? null : RuntimeEnvironment.getApplication().getString(toast);
        serve(true, () -> lastHeard(type) != null && (expected == null || ShadowToast.showedToast(expected)));
        byte[] frame = lastHeard(type);
        assertArrayEquals(hex(payload), Arrays.copyOfRange(frame, 5, 5 + frame[4]));
    }

    @Test
    public void framesConnectTheLinkAndPostItsRateSilenceDisconnectsAndThePingAndQueryResume() throws Exception {
        telemetry = telemetry(22.54, 113.98, 5, 8, 5);
        // As at the app's start, no frame rate is known yet: earlier tests here may have sent faster.
        ReflectionHelpers.setStaticField(FlightLink.class, "packetMonitor", new PacketLossMonitor());
        // Runs until the link is connected and the top bar's rate reads 100%; silence then drops
        // the link.
        serve(true, () -> FlightLink.connected && "100%".equals(text(R.id.top_bar_wifi)));
        serve(false, () -> !FlightLink.connected);
        heard.clear();
        // With heard cleared, the first frame sent while the aircraft is silent must match these
        // fixed bytes exactly; talking again then reconnects.
        serve(false, () -> !heard.isEmpty());
        assertArrayEquals(hex("AA 55 05 AA 01 00 35 61"), heard.get(0));
        serve(true, () -> FlightLink.connected);
    }

    @Test
    public void commandsSentBackToBackAllGoOutAndALinkStartedOnABusyPortComesUpWhenItIsFree() throws Exception {
        serve(true, () -> FlightLink.connected);
        FlightLink busy = FlightLink.getInstance();
        heard.clear();
        // Two queries sent back to back must both reach the aircraft.
        busy.queryFcsVersion();
        busy.queryProductionTime();
        serve(true, () -> lastHeard(0xE2) != null && lastHeard(0xE3) != null);

        // A link made while the first still holds local port 3521, which then lets it go. It takes the
        // first's place at once: the first's threads still call getInstance(), and would make a third.
        FlightLink link = ReflectionHelpers.callConstructor(FlightLink.class);
        // A new instance is put in place before the first one's socket closes.
        ReflectionHelpers.setStaticField(FlightLink.class, "instance", link);
        // The first link's heartbeat and receive loop are stopped and its socket is closed, so
        // port 3521 is free. Silence drops the old connection, then talking brings the new link up
        // on its own socket.
        busy.heartbeatTimer.cancel();
        busy.receiving = false;
        busy.socket.close();
        serve(false, () -> !FlightLink.connected);
        serve(true, () -> FlightLink.connected);
        assertTrue(link.socket.isConnected());
    }

    @Test
    public void datagramsQueuedBeforeTheirHandlerRunsKeepTheirOwnBytes() throws Exception {
        serve(true, () -> FlightLink.connected && FlightLink.getInstance().messageHandler != null);
        Looper receiver = FlightLink.getInstance().messageHandler.getLooper();
        ShadowToast.reset();
        // Pausing the receiver's looper queues both datagrams before either is handled; the sleep
        // lets both arrive.
        shadowOf(receiver).pause();
        send(frame(telemetry, hex("93 01 00")));
        send(frame(telemetry, hex("90 01 00")));
        Thread.sleep(500);
        shadowOf(receiver).unPause();
        String camera = map.getString(R.string.setting_camera_success);
        String compass = map.getString(R.string.adjust_compass_success);
        // The two replies show different toasts, so seeing both proves each queued message kept
        // its own bytes. The loop runs up to 100 rounds, idling the receiver and main loopers.
        for (int i = 0; !ShadowToast.showedToast(camera) || !ShadowToast.showedToast(compass); i++) {
            assertTrue("replies not shown", i < 100);
            shadowOf(receiver).idle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void telemetryMovesThePlaneAlongItsTrackAndShowsHomeModeSatellitesAndAlerts() throws Exception {
        telemetry = telemetry(22.54, 113.98, 1, 9, 0);
        serve(true, () -> FlightLink.connected && "9".equals(text(R.id.top_bar_gps)));
        FlightLink link = FlightLink.getInstance();
        // The home point is cleared so the next home frame sets it again.
        link.homePoint = null;
        // A frame with an empty payload and only a reply block; the block is the same one reply()
        // gives to type 0xAA.
        send(hex("AA 55 12 00 00 AA 0C BF 22 F1 43 24 D2 6F 0D 39 30 00 00 55 77"));
        List<?> track = (List<?>) field(TrackManager.getInstance(), "points");
        int points = track.size();
        telemetry = telemetry(22.55, 113.99, 5, 9, 1);
        ViewGroup alerts = map.findViewById(R.id.alertLayout);
        // Waits until the mode text changes and at least one alert view is shown.
        serve(true, () -> "GPS模式".equals(text(R.id.top_bar_plan)) && alerts.getChildCount() > 0);

        Marker plane = (Marker) field(link, "planeMarker");
        assertEquals(22.55, plane.getPosition().latitude, 0.01);
        assertEquals(113.99, plane.getPosition().longitude, 0.01);
        // The track gained points as the plane moved.
        assertTrue(track.size() > points);
        Marker home = (Marker) field(link, "homeMarker");
        assertEquals(22.5432100, home.getPosition().latitude, 0.01);
        assertEquals(113.9876543, home.getPosition().longitude, 0.01);
    }

    @Test
    public void everyFrameGoesToTheRawLogIn256ByteRecords() throws Exception {
        serve(true, () -> FlightLink.connected);
        LogWriter writer = LogWriter.getInstance();
        // The log's size is taken first; the loop then waits for at least 50 more 256-byte
        // records.
        long before = size(field(writer, "logFile"));
        serve(true, () -> size(field(writer, "logFile")) >= before + 50 * 256);

        File log = (File) field(writer, "logFile");
        assertTrue(log.getPath(), log.getParent().endsWith("/uavgs/log"));
        byte[] all = Files.readAllBytes(log.toPath());
        byte[] last = Arrays.copyOfRange(all, all.length - 256, all.length);
        // The log holds whole records only. The last record starts with a bare telemetry frame
        // (135 bytes) and ends with the two bytes "KO".
        assertEquals(0, all.length % 256);
        assertArrayEquals(Arrays.copyOf(frame(telemetry, new byte[0]), 135), Arrays.copyOf(last, 135));
        assertEquals("KO", new String(last, 254, 2));
    }

    @Test
    public void openingSettingsQueriesOnlyMissingDeviceInfoAndTheRepliesFillIt() throws Exception {
        openSettings();
        String[] queries = {"AA 55 05 9F 01 00 25 6F", "AA 55 06 EA 02 00 00 00 D7", "AA 55 05 E2 01 00 B5 77",
                "AA 55 05 E3 01 00 E4 B7", "AA 55 05 9A 01 00 35 6E"};
        // Frames of type 0xAA are removed before the count; the (byte) cast matches the signed
        // byte in the array.
        heard.removeIf(f -> f[3] == (byte) 0xAA);
        assertEquals(queries.length, heard.size());
        for (int i = 0; i < queries.length; i++) assertArrayEquals(hex(queries[i]), heard.get(i));
        // The summaries are filled from the replies that reply() sent.
        assertEquals("51582D30303031" + "00".repeat(57), summary("pref_fcs_sn"));
        assertEquals("1.2.3", summary("pref_fcs_ver"));
        assertEquals("2016-5-20 10:30:0", summary("pref_fcs_time"));
        assertTrue(((CheckBoxPreference) pref("pref_pan_tilt")).isChecked());
        assertEquals("自动降落", summary("pref_protect_gps"));
        assertEquals("高级模式", summary("pref_func_choose"));

        PopupHelper.dismissPopup("setting");
        heard.clear();
        map.findViewById(R.id.top_bar_setting).performClick();
        // A second opening on the same connection sends none of the queries over 20 rounds, since
        // the info is already known.
        rounds(20);
        heard.removeIf(f -> f[3] == (byte) 0xAA);
        assertEquals(0, heard.size());
    }

    @Test
    public void settingsCommandsSendTheirFramesAndTheRepliesShowToasts() throws Exception {
        openSettings();
        // The change listeners are called directly with the new value "1". Each call must send its
        // type and payload and show its toast; 0x92 waits for no toast.
        command(() -> pref("pref_camera_choose").getOnPreferenceChangeListener().onPreferenceChange(pref("pref_camera_choose"), "1"),
                0x93, "01 00", R.string.setting_camera_success);
        command(() -> pref("pref_protect_gps").getOnPreferenceChangeListener().onPreferenceChange(pref("pref_protect_gps"), "1"),
                0x96, "01 01", R.string.setting_success);
        command(() -> pref("pref_func_choose").getOnPreferenceChangeListener().onPreferenceChange(pref("pref_func_choose"), "1"),
                0x92, "01 00 00 00 00 00 00 00 00", 0);
        command(() -> click("pref_pan_tilt"), 0x94, "00", R.string.setting_success);
        command(() -> click("pref_compass_adjust"), 0x90, "00 00 00 00 00 00 00 00", R.string.adjust_compass_success);
        command(() -> click("pref_reset_default"), 0xD1, "00", R.string.reset_default_toast);

        command(() -> {
            // The typed text goes out as the 0x91 payload; its first byte is 'a', so reply()
            // answers 1 and the success toast shows.
            click("pref_forbidden_fly");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText("abcdef");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }, 0x91, "61 62 63 64 65 66", R.string.succ_to_close_onfly);

        command(() -> {
            // Five taps on the version, 400 ms apart, open the six-field dialog. The digits 1 to 6
            // go out as bytes 01 to 06, and since the first is not 'a' the reply is 0 and the
            // failure toast shows.
            for (int i = 0; i < 5; i++) {
                click("pref_fcs_ver");
                Thread.sleep(400);
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            int[] fields = {R.id.et_nofly_pwd0, R.id.et_nofly_pwd1, R.id.et_nofly_pwd2, R.id.et_nofly_pwd3, R.id.et_nofly_pwd4, R.id.et_nofly_pwd5};
            for (int i = 0; i < 6; i++) ((EditText) dialog.findViewById(fields[i])).setText(String.valueOf(i + 1));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }, 0x91, "01 02 03 04 05 06", R.string.fail_to_close_onfly);
    }
}
