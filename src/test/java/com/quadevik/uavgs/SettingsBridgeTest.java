package com.quadevik.uavgs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;

import com.quadevik.uavgs.bridge.BridgeWifiActivity;
import com.quadevik.uavgs.data.RequestBuilder;
import com.quadevik.uavgs.followme.FollowMeManager;
import com.quadevik.uavgs.main.MapModelActivity;
import com.quadevik.uavgs.main.PopupHelper;
import com.quadevik.uavgs.model.CameraCommand;
import com.quadevik.uavgs.model.CameraUrlCache;
import com.quadevik.uavgs.util.PrefsHelper;
import com.quadevik.uavgs.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The settings popup, the wifi bridge by hand (J15) and by QR code (J16), and the follow-me module
 * (J17). The test plays the aircraft (UDP), its wifi bridge (TCP 80) and the follow-me module (UDP).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsBridgeTest {

    /** Bridge connections stay open, as the bridge keeps them: a closed one makes the app spin. */
    private static final List<Socket> bridged = new ArrayList<>();

    private MapModelActivity map;
    private PreferenceFragment settings;
    private ActivityController<BridgeWifiActivity> lastForm;

    @Test
    public void settingsItemsFollowTheLinkAndTheModuleAndBridgeByHand() throws Exception {
        try (DatagramSocket plane = udp(LoopbackHosts.PLANE_PORT); DatagramSocket module = udp(LoopbackHosts.FOLLOW_PORT);
             ServerSocket bridge = bridge()) {
            // As at the app's start: no popup built and no sticky state yet (other tests share this JVM).
            ((Map<?, ?>) ReflectionHelpers.getStaticField(PopupHelper.class, "popupWindows")).clear();
            ReflectionHelpers.setStaticField(PopupHelper.class, "settingGroup", null);
            de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
            startMap("PLANE0001", "CAMERA01", "OTHER");

            // The aircraft answers the link's query; settings opened afterwards show its items enabled.
            DatagramPacket query = receive(plane);
            plane.send(new DatagramPacket(new byte[3], 3, query.getSocketAddress()));
            waitFor(() -> de.greenrobot.event.EventBus.getDefault().getStickyEvent(RequestBuilder.class) != null);
            openSettings();
            settings = (PreferenceFragment) map.getFragmentManager().findFragmentById(R.id.setting_fragment);
            assertTrue(pref("pref_camera_bridge").isEnabled());
            assertFalse(pref("pref_follow_bridge").isEnabled());

            PrefsHelper.saveStringPref(map, "pwd_key", "oldpass1");
            assertTrue(CameraUrlCache.getUrl(CameraCommand.video_mode).contains("t=oldpass1"));
            connectByHand("pref_camera_bridge", "CAMERA01", "campass1");
            answerBridge(bridge, "CAMERA01,wpa2_aes,campass1");
            assertTrue(CameraUrlCache.getUrl(CameraCommand.video_mode).contains("t=campass1"));

            connectByHand("pref_plane_bridge", "PLANE0001", "planepass");
            answerBridge(bridge, "PLANE0001,wpa2_aes,planepass");

            // The follow-me module gets the plane's wifi; its reply (its first packet) enables its item.
            BridgeWifiActivity form = connectByHand("pref_manual_follow_module_bridge", "PLANE0001", "abc12345");
            DatagramPacket init = receive(module);
            assertArrayEquals(bytes(0xA5, 0x5A, 0x17, 0x11, 0x13, 9, 'P', 'L', 'A', 'N', 'E', '0', '0', '0', '1',
                            8, 'a', 'b', 'c', '1', '2', '3', '4', '5', 0x5F, 0x0C),
                    Arrays.copyOf(init.getData(), init.getLength()));
            // The module's link runs on a looper thread that may date from an earlier test in this JVM;
            // Robolectric's reset between tests leaves such a thread asleep until woken.
            shadowOf(((Handler) ReflectionHelpers.getField(FollowMeManager.getInstance(), "handler")).getLooper()).idle();
            module.send(new DatagramPacket(bytes(0xA5, 0x5A, 0x06, 0x1F, 0x02, 0x11, 0x01, 0x01, 0x74), 9, init.getSocketAddress()));
            waitFor(() -> ShadowToast.showedToast(map.getString(R.string.succ_to_init_followme)));
            assertTrue(form.isFinishing());
            assertTrue(pref("pref_follow_bridge").isEnabled());
        }
    }

    @Test
    public void qrResultsConnectInitOrShowTheirDevice() throws Exception {
        try (DatagramSocket module = udp(LoopbackHosts.FOLLOW_PORT); ServerSocket bridge = bridge()) {
            startMap();
            scanned(1, Activity.RESULT_OK, result(1, 1, "01", "PLANE0002", "pass0002"));
            answerBridge(bridge, "PLANE0002,wpa2_aes,pass0002");
            scanned(2, Activity.RESULT_OK, result(2, 2, "02", "CAMERA02", "pass0003"));
            answerBridge(bridge, "CAMERA02,wpa2_aes,pass0003");

            scanned(3, Activity.RESULT_OK, result(3, 1, "03", "PLANE0004", "pass0004"));
            DatagramPacket init = receive(module);
            assertEquals("PLANE0004", new String(init.getData(), 6, 9));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertTrue(ShadowToast.showedToast(map.getString(R.string.succ_to_init_followme)));

            scanned(4, Activity.RESULT_OK, result(4, 1, "05", "PLANE0005", "pass0005"));
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("05", ((EditText) dialog.findViewById(R.id.et_fly_index)).getText().toString());
            assertEquals("PLANE0005", ((EditText) dialog.findViewById(R.id.et_wifi_ssid)).getText().toString());
            assertEquals("pass0005", ((EditText) dialog.findViewById(R.id.et_wifi_pwd)).getText().toString());

            // Error 1 (the back key) is silent; 2, 3 and 4 each show their toast.
            int[] toasts = {R.string.qrcode_invalidate, R.string.qrcode_wrong, R.string.qrcode_is_wrong};
            for (int error = 1; error <= 4; error++) {
                scanned(1, Activity.RESULT_CANCELED, new Intent().putExtra("error", (byte) error));
                for (int shown = 2; shown <= 4; shown++) {
                    assertEquals(shown <= error, ShadowToast.showedToast(map.getString(toasts[shown - 2])));
                }
            }
        }
    }

    private void startMap(String... ssids) {
        Application app = RuntimeEnvironment.getApplication();
        LoopbackHosts.apply(app);
        List<ScanResult> scan = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            scan.add(result);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);
        map = Robolectric.buildActivity(MapModelActivity.class).setup().get();
    }

    private void openSettings() {
        map.findViewById(R.id.top_bar_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference pref(String key) {
        return settings.findPreference(key);
    }

    /** Closes the last form, taps the bridge item and fills the form it opens (SSID from the scan list). */
    private BridgeWifiActivity connectByHand(String key, String ssid, String password) {
        if (lastForm != null) {
            lastForm.get().findViewById(R.id.btn_wifi_bridge_cancel).performClick();
            lastForm.pause().stop().destroy();
        }
        openSettings();
        pref(key).performClick(settings.getPreferenceScreen());
        lastForm = Robolectric.buildActivity(BridgeWifiActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        BridgeWifiActivity form = lastForm.get();
        assertEquals(ssid, ((EditText) form.findViewById(R.id.bridge_wifi_ssid)).getText().toString());
        ((EditText) form.findViewById(R.id.bridge_wifi_pwd)).setText(password);
        form.findViewById(R.id.btn_wifi_bridge_ok).performClick();
        return form;
    }

    /** What CaptureActivity returns for a code. */
    private static Intent result(int scanType, int qrType, String index, String ssid, String pwd) {
        return new Intent().putExtra("scan_type", (byte) scanType).putExtra("qrcode_type", (byte) qrType)
                .putExtra("index", index).putExtra("ssid", ssid).putExtra("pwd", pwd);
    }

    /** The map screen starts a scan as the settings do, and CaptureActivity ends with the result. */
    private void scanned(int scanType, int resultCode, Intent result) {
        Bundle bundle = new Bundle();
        bundle.putInt("scan_type", scanType);
        Intent scan = new Intent(map, CaptureActivity.class).putExtra("scan", bundle);
        map.startActivityForResult(scan, 0);
        shadowOf(map).receiveResult(scan, resultCode, result);
    }

    /** Reads the bridge request, checks its RstaWIFI value and answers it; the app shows bridge_success. */
    private void answerBridge(ServerSocket bridge, String value) throws Exception {
        Socket socket = bridge.accept();
        bridged.add(socket);
        socket.setSoTimeout(50);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        String line = null;
        for (long end = System.currentTimeMillis() + 10000; line == null || !line.startsWith("RstaWIFI="); ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                line = in.readLine();
            } catch (SocketTimeoutException e) {
                assertTrue("no bridge request", System.currentTimeMillis() < end);
            }
        }
        assertEquals("RstaWIFI=" + value + "&RCommit=1", line);
        ShadowToast.reset();
        socket.getOutputStream().write("HTTP/1.0 200 OK\r\n".getBytes());
        waitFor(() -> ShadowToast.showedToast(map.getString(R.string.bridge_success)));
    }

    private static ServerSocket bridge() throws Exception {
        return new ServerSocket(80, 5, InetAddress.getByName(LoopbackHosts.HOST));
    }

    private static DatagramSocket udp(int port) throws Exception {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(LoopbackHosts.HOST, port));
        socket.setSoTimeout(50);
        return socket;
    }

    private static DatagramPacket receive(DatagramSocket socket) throws Exception {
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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
