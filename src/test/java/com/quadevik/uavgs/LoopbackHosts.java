/*
 * Writes the aircraft, follow-me and camera host and port preferences through PrefsHelper, so
 * every connection the app opens during a test goes to loopback addresses that the tests can bind
 * themselves. Tests call apply before building a screen, so the values are in place when it
 * connects.
 */
package com.quadevik.uavgs;

import android.content.Context;

import com.quadevik.uavgs.util.PrefsHelper;

/**
 * Points every address setting the app reads at this machine, so no run reaches the devices'
 * own addresses.
 */
public final class LoopbackHosts {

    /**
     * The aircraft and follow-me sockets share this address and are told apart only by port.
     */
    public static final String HOST = "127.0.0.2";
    /** The cameras' address: its own, since the action camera and the aircraft's bridge both use port 80. */
    public static final String CAMERA_HOST = "127.0.0.3";
    /** Ports of the aircraft and follow-me stand-ins (the app itself binds 3521 and 3520). */
    public static final int PLANE_PORT = 13521;
    public static final int FOLLOW_PORT = 13520;

    private LoopbackHosts() {
    }

    /**
     * Ports are stored as decimal strings for the string preference writer. Both camera hosts get
     * the same address.
     */
    public static void apply(Context context) {
        PrefsHelper.saveStringPref(context, "plane_host", HOST);
        PrefsHelper.saveStringPref(context, "plane_port", String.valueOf(PLANE_PORT));
        PrefsHelper.saveStringPref(context, "follow_host", HOST);
        PrefsHelper.saveStringPref(context, "follow_port", String.valueOf(FOLLOW_PORT));
        PrefsHelper.saveStringPref(context, "camera_control_host", CAMERA_HOST);
        PrefsHelper.saveStringPref(context, "camera_video_host", CAMERA_HOST);
    }
}
