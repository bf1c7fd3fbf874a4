// Stand-in for the wifi camera SDK's device state (obfuscated name a.j).
package com.icatch.wificam.a;

import com.icatch.wificam.CameraDevice;

public class j {
    private final i session;

    j(i session) {
        this.session = session;
    }

    /** True while the camera records video. */
    public boolean a() throws com.icatch.wificam.a.a.j {
        session.check();
        return CameraDevice.recording;
    }
}
