package com.quadevik.uavgs.camera.sdk;

import com.icatch.wificam.a.a_2;

public class SdkWrapper {
    private a_2 sdk;

    /**
     * Constructor
     */
    public SdkWrapper() {
        // The object obtained here is kept and reused by every call on this wrapper.
        sdk = a_2.a();
    }

    /**
     * Passes the timeout to the SDK together with a fixed second value of 200.
     *
     * @param timeout the timeout to set
     */
    public void setTimeout(int timeout) {
        sdk.a(timeout, 200);
    }
}
