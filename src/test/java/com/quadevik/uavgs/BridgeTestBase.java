/*
 * Robolectric base class. It starts MapModelActivity with a chosen wifi scan list, opens bridge
 * forms through the settings screen, replays CaptureActivity results, and plays the remote ends on
 * loopback sockets. Every wait loop idles the main looper each round, so the app's posted work
 * runs while the test blocks on a socket or a condition. startMap clears PopupHelper's static
 * popups and EventBus sticky events first. leave joins the preflight threads, closes the last form
 * and unregisters the settings fragment, so nothing static carries over to a later test.
 */
package com.quadevik.uavgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;

import com.quadevik.uavgs.bridge.BridgeWifiActivity;
import com.quadevik.uavgs.main.MapModelActivity;
import com.quadevik.uavgs.main.PopupHelper;
import com.quadevik.uavgs.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared by the settings/bridge and QR result tests, each run in a JVM of its own: the tests play
 * the aircraft (UDP), its wifi bridge (TCP 80) and the follow-me module (UDP).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {

    /** Bridge connections stay open, as the bridge keeps them. */
    private static final List<Socket> bridged = new ArrayList<>();

    /**
     * Set by startMap; map is the activity that openSettings, openForm, scanned and answerBridge
     * work on.
     */
    ActivityController<MapModelActivity> mapScreen;
    MapModelActivity map;
    /**
     * Looked up by openForm after the settings open; pref and leave rely on it.
     */
    PreferenceFragment settings;
    /**
     * The form opened last; the next openForm cancels and destroys it, and leave destroys it.
     */
    private ActivityController<BridgeWifiActivity> lastForm;

    void startMap(String... ssids) {
        // As at the app's start: no popup built and no sticky state yet (other tests share this JVM).
        forgetPopups();
        de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
        Application app = RuntimeEnvironment.getApplication();
        LoopbackHosts.apply(app);
        List<ScanResult> scan = new ArrayList<>();
        // Each SSID becomes a ScanResult with only SSID set, handed to the shadow WifiManager
        // before the map screen is built.
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            scan.add(result);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);
        mapScreen = Robolectric.buildActivity(MapModelActivity.class).setup();
        map = mapScreen.get();
    }

    /** Lets go of the popups PopupHelper holds by weak references, as the collector does. */
    static void forgetPopups() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(PopupHelper.class, "popupWindows")).clear();
        ReflectionHelpers.setStaticField(PopupHelper.class, "settingGroup", null);
    }

    void openSettings() {
        map.findViewById(R.id.top_bar_setting).performClick();
        // The click only queues work, so idle runs the main looper until the settings are up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Preference pref(String key) {
        return settings.findPreference(key);
    }

    /** Closes the last form, taps the bridge item and fills the form it opens (SSID from the scan list). */
    BridgeWifiActivity connectByHand(String key, String ssid, String password) {
        BridgeWifiActivity form = openForm(key);
        // Fails unless the form already holds the given SSID; then the password is typed and OK is
        // tapped.
        assertEquals(ssid, ((EditText) form.findViewById(R.id.bridge_wifi_ssid)).getText().toString());
        ((EditText) form.findViewById(R.id.bridge_wifi_pwd)).setText(password);
        form.findViewById(R.id.btn_wifi_bridge_ok).performClick();
        return form;
    }

    /** Closes the last form, taps the bridge item in the settings and starts the form it opens. */
    BridgeWifiActivity openForm(String key) {
        if (lastForm != null) {
            lastForm.get().findViewById(R.id.btn_wifi_bridge_cancel).performClick();
            // The previous form is cancelled, then paused, stopped and destroyed, so only one form
            // is alive at a time.
            lastForm.pause().stop().destroy();
        }
        openSettings();
        settings = (PreferenceFragment) map.getFragmentManager().findFragmentById(R.id.setting_fragment);
        // Clicking the preference starts the form's intent, which getNextStartedActivity then
        // returns for building.
        pref(key).performClick(settings.getPreferenceScreen());
        lastForm = Robolectric.buildActivity(BridgeWifiActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        return lastForm.get();
    }

    /**
     * Leaves the last form and the settings, so that they hear no event of a later test in this JVM,
     * and waits for the checks that opening the settings started, since they end by opening the
     * follow-me link (port 3520).
     */
    @After
    public void leave() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by simple class name, and each one gets up to five seconds to
            // end.
            if (thread.getClass().getSimpleName().equals("PreflightCheckThread")) thread.join(5000);
        }
        // Runs on the main looper whatever those threads posted, before the form and settings are
        // torn down.
        shadowOf(Looper.getMainLooper()).idle();
        if (lastForm != null) {
            lastForm.pause().stop().destroy();
        }
        if (settings != null) {
            de.greenrobot.event.EventBus.getDefault().unregister(settings);
        }
    }

    /** What CaptureActivity returns for a code. */
    static Intent result(int scanType, int qrType, String index, String ssid, String pwd) {
        // The same extras with the same byte types that CaptureActivity.handleText sets on
        // success; for example result(2, 2, "0", "CAM", "pw") stands for a camera code.
        return new Intent().putExtra("scan_type", (byte) scanType).putExtra("qrcode_type", (byte) qrType)
                .putExtra("index", index).putExtra("ssid", ssid).putExtra("pwd", pwd);
    }

    /** The map screen starts a scan as the settings do, and CaptureActivity ends with the result. */
    void scanned(int scanType, int resultCode, Intent result) {
        Bundle bundle = new Bundle();
        bundle.putInt("scan_type", scanType);
        // Carries the same "scan" bundle CaptureActivity.onCreate reads. receiveResult then hands
        // resultCode and result to the map for request 0, without running a scan.
        Intent scan = new Intent(map, CaptureActivity.class).putExtra("scan", bundle);
        map.startActivityForResult(scan, 0);
        shadowOf(map).receiveResult(scan, resultCode, result);
    }

    /** Reads the bridge request, checks its RstaWIFI value and answers it; the app shows bridge_success. */
    void answerBridge(ServerSocket bridge, String value) throws Exception {
        // Blocks until the app opens a connection to the bridge port.
        Socket socket = bridge.accept();
        bridged.add(socket);
        // The 50 ms read timeout lets the loop idle the looper between reads. A timeout before ten
        // seconds is retried; after that the assertion fails.
        socket.setSoTimeout(50);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        String line = null;
        // Lines that do not start with RstaWIFI= are read and skipped.
        for (long end = System.currentTimeMillis() + 10000; line == null || !line.startsWith("RstaWIFI="); ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                line = in.readLine();
            } catch (SocketTimeoutException e) {
                assertTrue("no bridge request", System.currentTimeMillis() < end);
            }
        }
        // The whole line must match, so value is compared exactly and must be followed by
        // &RCommit=1.
        assertEquals("RstaWIFI=" + value + "&RCommit=1", line);
        // The toast record is reset before replying, so a bridge_success toast shown earlier
        // cannot satisfy the wait below.
        ShadowToast.reset();
        // Only a status line is sent, with no headers or body; the socket stays open in bridged.
        socket.getOutputStream().write("HTTP/1.0 200 OK\r\n".getBytes());
        waitFor(() -> ShadowToast.showedToast(map.getString(R.string.bridge_success)));
    }

    static ServerSocket bridge() throws Exception {
        // Listens on port 80 of the loopback host only, with a backlog of 5 pending connections.
        return new ServerSocket(80, 5, InetAddress.getByName(LoopbackHosts.HOST));
    }

    static DatagramSocket udp(int port) throws Exception {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(LoopbackHosts.HOST, port));
        // The short timeout lets receive idle the looper between attempts.
        socket.setSoTimeout(50);
        return socket;
    }

    static DatagramPacket receive(DatagramSocket socket) throws Exception {
        // A 256-byte buffer, so longer datagrams are cut to 256 bytes; receive gives up after 15
        // seconds.
        DatagramPacket packet = new DatagramPacket(new byte[256], 256);
        for (long end = System.currentTimeMillis() + 15000; ; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                socket.receive(packet);
                return packet;
            } catch (SocketTimeoutException e) {
                assertTrue("nothing received", System.currentTimeMillis() < end);
            }
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any sleep, so one already true returns at once.
        // Otherwise it is polled every 20 ms with the looper idled each round, and the test fails
        // after ten seconds.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each int is narrowed to a byte, so 0xFF becomes -1 and 0x100 becomes 0.
            b[i] = (byte) values[i];
        }
        return b;
    }
}
