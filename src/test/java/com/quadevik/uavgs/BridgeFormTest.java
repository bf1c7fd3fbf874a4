/*
 * Runs two tests on BridgeTestBase. One posts a sticky follow-me init reply before any bridge form
 * opens, then checks that the form stays open and no follow-me success toast was shown. The other
 * offers two PLANE networks and checks that the SSID field holds only the prefix, with the cursor
 * after it.
 */
package com.quadevik.uavgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.quadevik.uavgs.bridge.BridgeWifiActivity;
import com.quadevik.uavgs.data.SettingsBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The wifi bridge forms as they open: their SSID field and the replies they act on.
 */
public class BridgeFormTest extends BridgeTestBase {

    @Test
    public void aModuleReplyThatNoFormWaitedForLeavesTheNextFormOpen() {
        startMap("PLANE0001");
        // The follow-me module's init reply after a QR scan, posted as FollowMeManager posts it.
        de.greenrobot.event.EventBus.getDefault().postSticky(SettingsBuilder.create().withInitSucceeded(true));
        BridgeWifiActivity form = openForm("pref_plane_bridge");
        assertFalse(form.isFinishing());
        assertFalse(ShadowToast.showedToast(map.getString(R.string.succ_to_init_followme)));
    }

    @Test
    public void withoutExactlyOnePlaneNetworkTheFormOffersThePrefix() {
        startMap("PLANE4TQ7", "PLANE8WZ1");
        EditText ssid = (EditText) openForm("pref_plane_bridge").findViewById(R.id.bridge_wifi_ssid);
        assertEquals("PLANE", ssid.getText().toString());
        // Selection 5 equals the prefix length, so the cursor sits right after PLANE.
        assertEquals(5, ssid.getSelectionStart());
    }
}
