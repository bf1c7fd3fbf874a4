package com.quadevik.uavgs;

import android.content.Context;

import com.quadevik.uavgs.util.PrefsHelper;

/**
 * Points every address setting the app reads at this machine, so no run reaches the devices'
 * own addresses.
 */
public final class LoopbackHosts {

    public static final String HOST = "127.0.0.2";

    private LoopbackHosts() {
    }

    public static void apply(Context context, int planePort, int followPort) {
        PrefsHelper.saveStringPref(context, "plane_host", HOST);
        PrefsHelper.saveStringPref(context, "plane_port", String.valueOf(planePort));
        PrefsHelper.saveStringPref(context, "follow_host", HOST);
        PrefsHelper.saveStringPref(context, "follow_port", String.valueOf(followPort));
        PrefsHelper.saveStringPref(context, "camera_control_host", HOST);
        PrefsHelper.saveStringPref(context, "camera_video_host", HOST);
    }
}
