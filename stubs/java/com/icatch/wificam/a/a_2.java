// Stand-in for the wifi camera SDK's global settings object (obfuscated name a.a; named a_2
// here because a class a.a would clash with the package a.a).
package com.icatch.wificam.a;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 a() {
        return instance;
    }

    /** Sets the SDK's timeouts; the stand-in dials nothing, so they have nothing to time. */
    public void a(int timeout, int other) {
    }
}
