/*
 * Exercises the settings popup of the map screen against local sockets on the aircraft, follow-me
 * and bridge addresses. Tests start the map through the base class, open settings and read or tap
 * preferences in the settings fragment, then check what reaches the sockets and which toasts and
 * finished forms result. Several tests reach into the FollowMeManager singleton by reflection.
 * They read its handler to drive or pause its looper, and in the last test they close its socket
 * so the follow-me port can be bound anew. This is needed because the singleton and its threads
 * outlive a single test in this JVM.
 */
package com.quadevik.uavgs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceFragment;

import com.quadevik.uavgs.bridge.BridgeWifiActivity;
import com.quadevik.uavgs.data.RequestBuilder;
import com.quadevik.uavgs.f.bridge.BridgeSocketClient;
import com.quadevik.uavgs.followme.FollowMeManager;
import com.quadevik.uavgs.model.CameraCommand;
import com.quadevik.uavgs.model.CameraUrlCache;
import com.quadevik.uavgs.util.Crc16;
import com.quadevik.uavgs.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings popup, the wifi bridge by hand and the follow-me module.
 */
public class SettingsBridgeTest extends BridgeTestBase {

    @Test
    public void settingsItemsFollowTheLinkAndTheModuleAndBridgeByHand() throws Exception {
        try (DatagramSocket plane = udp(LoopbackHosts.PLANE_PORT); DatagramSocket module = udp(LoopbackHosts.FOLLOW_PORT);
             ServerSocket bridge = bridge()) {
            startMap("PLANE0001", "CAMERA01", "OTHER");

            // The aircraft answers the link's query; settings opened afterwards show its items enabled.
            DatagramPacket query = receive(plane);
            // Three zero bytes sent back to the query's source enable the link. waitFor then polls
            // until a sticky RequestBuilder event has been posted.
            plane.send(new DatagramPacket(new byte[3], 3, query.getSocketAddress()));
            waitFor(() -> de.greenrobot.event.EventBus.getDefault().getStickyEvent(RequestBuilder.class) != null);
            // Opened only after the sticky event exists. The camera item is enabled, while the
            // follow item stays disabled until the module replies.
            openSettings();
            settings = (PreferenceFragment) map.getFragmentManager().findFragmentById(R.id.setting_fragment);
            assertTrue(pref("pref_camera_bridge").isEnabled());
            assertFalse(pref("pref_follow_bridge").isEnabled());

            // The camera URLs carry the password from the pwd_key preference, and the by-hand
            // camera bridge below replaces it.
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
            // The SSID and the password each follow a byte equal to their length, 9 and 8.
            assertArrayEquals(bytes(0xA5, 0x5A, 0x17, 0x11, 0x13, 9, 'P', 'L', 'A', 'N', 'E', '0', '0', '0', '1',
                            8, 'a', 'b', 'c', '1', '2', '3', '4', '5', 0x5F, 0x0C),
                    Arrays.copyOf(init.getData(), init.getLength()));
            // The module's link runs on a looper thread that may date from an earlier test in this JVM;
            // Robolectric's reset between tests leaves such a thread asleep until woken.
            Looper follow = ((Handler) ReflectionHelpers.getField(FollowMeManager.getInstance(), "handler")).getLooper();
            // Sent to the source address of the init, where the module's link listens.
            module.send(new DatagramPacket(bytes(0xA5, 0x5A, 0x06, 0x1F, 0x02, 0x11, 0x01, 0x01, 0x74), 9, init.getSocketAddress()));
            waitFor(() -> {
                // Idling the follow-me looper on every poll wakes it, so the reply is handled even
                // on a looper left asleep.
                shadowOf(follow).idle();
                return ShadowToast.showedToast(map.getString(R.string.succ_to_init_followme));
            });
            // On success the form finishes itself and the follow item becomes enabled.
            assertTrue(form.isFinishing());
            assertTrue(pref("pref_follow_bridge").isEnabled());
        }
    }

    @Test
    public void settingsReopenedOnARecreatedScreenKeepTheirItems() {
        startMap();
        openSettings();
        // A configuration change recreates the screen and restores the settings fragment from its
        // saved state; the next tap builds the popup anew, since the old screen's popup is gone.
        mapScreen.recreate();
        map = mapScreen.get();
        forgetPopups();
        openSettings();
        settings = (PreferenceFragment) map.getFragmentManager().findFragmentById(R.id.setting_fragment);
        assertNotNull(pref("pref_camera_choose"));
        // The link's next connection change reaches the restored fragment.
        de.greenrobot.event.EventBus.getDefault().postSticky(RequestBuilder.withEnabled(true));
        assertTrue(pref("pref_camera_bridge").isEnabled());
        // Closed, so its settings fragment takes (and clears) no later test's link events.
        mapScreen.pause().stop().destroy();
    }

    @Test
    public void bridgeValuesKeepTheirCommasAndAmpersandsASilentBridgeWarnsAndAClosedOneEndsTheClient() throws Exception {
        try (ServerSocket bridge = bridge()) {
            startMap("PLANE0001");
            // The request separates fields with commas and parameters with &, as the client string
            // below shows. The expected text therefore has both percent-encoded, as %26 and %2C.
            connectByHand("pref_plane_bridge", "PLANE0001", "pa&ss,1");
            answerBridge(bridge, "PLANE0001,wpa2_aes,pa%26ss%2C1");

            // A bridge that takes the request and never answers: the error shows after 10 s.
            connectByHand("pref_plane_bridge", "PLANE0001", "planepass");
            // Accepting without writing leaves the client waiting. The loop polls the real clock
            // for up to 15 s, idling the main looper every 100 ms, until the error toast shows.
            Socket silent = bridge.accept();
            // Cleared so that the earlier success toast cannot satisfy the check below.
            ShadowToast.reset();
            for (long end = System.currentTimeMillis() + 15000; !ShadowToast.showedToast(map.getString(R.string.bridge_error)); Thread.sleep(100)) {
                assertTrue("no bridge error", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(ShadowToast.showedToast(map.getString(R.string.bridge_success)));
            // Closed only after the check, so the error came from the timeout and not from a
            // closed connection.
            silent.close();

            // A bridge that answers and then closes the connection: the client's connect() ends.
            List<String> lines = new ArrayList<>();
            // Built directly with HOST as the bridge address, a request string, and a consumer
            // that collects each line read.
            BridgeSocketClient client = new BridgeSocketClient(LoopbackHosts.HOST, "RstaWIFI=a,wpa2_aes,b&RCommit=1", lines::add);
            Thread connect = new Thread(client::connect);
            connect.start();
            // One status line is written, and the socket closes when the try block ends. connect
            // must then see the end of the stream and return.
            try (Socket socket = bridge.accept()) {
                socket.getOutputStream().write("HTTP/1.0 200 OK\r\n".getBytes());
            }
            // Waits at most 5 s. ended is captured before disconnect, so it reflects connect
            // returning on its own.
            connect.join(5000);
            boolean ended = !connect.isAlive();
            client.disconnect();
            assertTrue(ended);
            // The collected line has its CRLF stripped.
            assertEquals(Arrays.asList("HTTP/1.0 200 OK"), lines);
        }
    }

    @Test
    public void theModuleLinkOpensOnceItsPortIsFreeASilentModuleFailsAndRepliesInARowAreEachHandled() throws Exception {
        // As at the app's start: no follow-me link yet (one opened by another test lets go of its port).
        FollowMeManager old = ReflectionHelpers.getStaticField(FollowMeManager.class, "instance");
        // An earlier manager still holding a socket is stopped by clearing running and closing the
        // socket, which makes its blocked receive return.
        if (old != null && ReflectionHelpers.getField(old, "socket") != null) {
            ReflectionHelpers.setField(old, "running", false);
            ((DatagramSocket) ReflectionHelpers.getField(old, "socket")).close();
            // The port is let go only once the receive blocked on it has returned.
            ((Thread) ReflectionHelpers.getField(old, "receiveThread")).join(5000);
        }
        // With the static instance cleared, the screen finds no earlier manager to reuse.
        ReflectionHelpers.setStaticField(FollowMeManager.class, "instance", null);
        try (DatagramSocket module = udp(LoopbackHosts.FOLLOW_PORT)) {
            // Local port 3520 is in use when the module is first initialised: no init goes out, and
            // after 3 s the form reports the failure.
            DatagramSocket busy = new DatagramSocket(3520);
            startMap("PLANE0001");
            BridgeWifiActivity form = connectByHand("pref_manual_follow_module_bridge", "PLANE0001", "abc12345");
            // Three seconds of looper time let the form's failure timeout fire with no reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(form.isFinishing());
            assertTrue(ShadowToast.showedToast(map.getString(R.string.fail_to_init_followme)));
            assertFalse(ShadowToast.showedToast(map.getString(R.string.succ_to_init_followme)));

            // Once the port is free, the next init opens the link and goes out.
            busy.close();
            form = connectByHand("pref_manual_follow_module_bridge", "PLANE0001", "abc12345");
            DatagramPacket init = receive(module);
            // The module's init reply and a password reply, both queued before the link's looper runs.
            waitFor(() -> ReflectionHelpers.getField(FollowMeManager.getInstance(), "handler") != null);
            Looper follow = ((Handler) ReflectionHelpers.getField(FollowMeManager.getInstance(), "handler")).getLooper();
            // Pausing the follow looper keeps both replies queued, so they are handled back to
            // back.
            shadowOf(follow).pause();
            module.send(new DatagramPacket(bytes(0xA5, 0x5A, 0x06, 0x1F, 0x02, 0x11, 0x01, 0x01, 0x74), 9, init.getSocketAddress()));
            // The last two bytes start at zero and are then set to Crc16.crc16 of the first seven
            // bytes, low byte first.
            byte[] password = bytes(0xA5, 0x5A, 0x06, 0x1F, 0x02, 0x12, 0x01, 0, 0);
            int crc = Crc16.crc16(password, 0, 7);
            password[7] = (byte) crc;
            password[8] = (byte) (crc >> 8);
            module.send(new DatagramPacket(password, 9, init.getSocketAddress()));
            // Half a second of real time lets both datagrams arrive before the looper resumes.
            Thread.sleep(500);
            shadowOf(follow).unPause();
            waitFor(() -> {
                shadowOf(follow).idle();
                // Both the init success toast and the password success toast must have shown.
                return ShadowToast.showedToast(map.getString(R.string.succ_to_init_followme))
                        && ShadowToast.showedToast("修改跟随模块的WiFi密码成功!");
            });
            assertTrue(form.isFinishing());
        }
    }
}
