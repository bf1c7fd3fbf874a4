/*
 * Feeds QR scan results to the map screen through the inherited scanned helper and checks each
 * outcome. Scans tagged 1 and 2 send the scanned wifi to the local bridge server. Scans tagged 3
 * initialise the follow-me module over UDP, reporting failure after 3 s of silence or success on a
 * reply. A scan tagged 4 opens a filled-in dialog, and cancelled results turn error codes into
 * toasts.
 */
package com.quadevik.uavgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quadevik.uavgs.followme.FollowMeManager;
import com.quadevik.uavgs.main.MapModelActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.time.Duration;

/**
 * QR scan results as MapModelActivity handles them.
 */
public class QrResultTest extends BridgeTestBase {

    @Test
    public void qrResultsConnectInitOrShowTheirDevice() throws Exception {
        // Both sockets are closed by try-with-resources when the test ends, even after a failed
        // assertion.
        try (DatagramSocket module = udp(LoopbackHosts.FOLLOW_PORT); ServerSocket bridge = bridge()) {
            startMap();
            scanned(1, Activity.RESULT_OK, result(1, 1, "01", "PLANE0002", "pass0002"));
            // The bridge is expected to get the SSID, wpa2_aes and the scanned password, joined by
            // commas.
            answerBridge(bridge, "PLANE0002,wpa2_aes,pass0002");
            scanned(2, Activity.RESULT_OK, result(2, 2, "02", "CAMERA02", "pass0003"));
            answerBridge(bridge, "CAMERA02,wpa2_aes,pass0003");

            scanned(3, Activity.RESULT_OK, result(3, 1, "03", "PLANE0004", "pass0004"));
            DatagramPacket init = receive(module);
            // Bytes 6 to 14 of the init frame carry the nine-character SSID.
            assertEquals("PLANE0004", new String(init.getData(), 6, 9));
            // A module that does not answer within 3 s: the init failed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            // After the 3 s of looper time, the failure toast has shown and the success toast has
            // not.
            assertTrue(ShadowToast.showedToast(map.getString(R.string.fail_to_init_followme)));
            assertFalse(ShadowToast.showedToast(map.getString(R.string.succ_to_init_followme)));
            // One that answers success.
            scanned(3, Activity.RESULT_OK, result(3, 1, "03", "PLANE0004", "pass0004"));
            init = receive(module);
            // The link drops what comes before its handler thread is up, as a device would.
            waitFor(() -> ReflectionHelpers.getField(FollowMeManager.getInstance(), "handler") != null);
            // The reply goes back to the source address of the init, since that is where the link
            // listens.
            module.send(new DatagramPacket(bytes(0xA5, 0x5A, 0x06, 0x1F, 0x02, 0x11, 0x01, 0x01, 0x74), 9, init.getSocketAddress()));
            waitFor(() -> ShadowToast.showedToast(map.getString(R.string.succ_to_init_followme)));

            // This scan fills a dialog instead of connecting: the index, SSID and password land in
            // its three fields.
            scanned(4, Activity.RESULT_OK, result(4, 1, "05", "PLANE0005", "pass0005"));
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("05", ((EditText) dialog.findViewById(R.id.et_fly_index)).getText().toString());
            assertEquals("PLANE0005", ((EditText) dialog.findViewById(R.id.et_wifi_ssid)).getText().toString());
            assertEquals("pass0005", ((EditText) dialog.findViewById(R.id.et_wifi_pwd)).getText().toString());

            // Error 1 (the back key) is silent; 2, 3 and 4 each show their toast.
            int[] toasts = {R.string.qrcode_invalidate, R.string.qrcode_wrong, R.string.qrcode_is_wrong};
            for (int error = 1; error <= 4; error++) {
                // Toasts are never reset inside the loop, so by error e the toasts for 2 through e
                // have all shown. For example, after error 3, the toasts for 2 and 3 have shown
                // and the one for 4 has not.
                scanned(1, Activity.RESULT_CANCELED, new Intent().putExtra("error", (byte) error));
                for (int shown = 2; shown <= 4; shown++) {
                    assertEquals(shown <= error, ShadowToast.showedToast(map.getString(toasts[shown - 2])));
                }
            }
        }
    }
}
