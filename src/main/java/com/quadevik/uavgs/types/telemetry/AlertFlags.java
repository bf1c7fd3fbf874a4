/*
 * Wraps one status byte and, on construction, may raise a one-shot compass alert. When bit 5 or
 * bit 7 is set and the alert is armed, it posts an alert-view event on the EventBus, but only if
 * FlightLink reports manual mode. It then disarms, and re-arms only when a byte arrives with both
 * bits clear.
 */
package com.quadevik.uavgs.types.telemetry;

import android.os.Bundle;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.event.EventMessage;
import com.quadevik.uavgs.main.diagnostics.FlightLink;
import com.quadevik.uavgs.util.ToastUtil;

public class AlertFlags {
    private byte flags;
    /**
     * Static, so the armed state spans every decoded byte; it is cleared even outside manual mode,
     * which suppresses the alert until the bits clear.
     */
    private static boolean alertShown = true;

    public AlertFlags(byte val) {
        flags = val;
        if ((flags & (byte) (1 << 5)) != 0 || (flags & (byte) (1 << 7)) != 0) {
            if (alertShown) {
                if (FlightLink.getInstance().isManualMode()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putString("info", ToastUtil.getResourceString(R.string.adjust_compass_alert));
                    EventMessage message = new EventMessage("com.quadevik.uavgs.update_alert_view_info", bundle);
                    EventBus.getInstance().send(message);
                }
                alertShown = false;
            }
        } else {
            alertShown = true;
        }
    }

    public static boolean hasBit0Set(byte flag) {
        return (flag & 1) != 0;
    }

    public boolean hasGpsFix() {
        return (flags & 1) != 0;
    }

    public static boolean isBit2Set(byte flag) {
        return (flag & (1 << 2)) != 0;
    }

    public static boolean isBit6Set(byte flag) {
        return (flag & (1 << 6)) != 0;
    }

    public static boolean isBit7Set(byte flag) {
        return (flag & (1 << 7)) != 0;
    }

}
