// Stand-in for the wifi camera SDK's session (obfuscated name a.i): connecting never dials the
// address it is given; the camera is the folder of com.icatch.wificam.CameraDevice, and the
// session is open once that folder exists.
package com.icatch.wificam.a;

import com.icatch.wificam.CameraDevice;

import java.io.File;

public class i {
    private volatile boolean connected;

    /** Connects; the address, user and password are not used. */
    public boolean a(String ip, String user, String pwd)
            throws com.icatch.wificam.a.a.ad, com.icatch.wificam.a.a.i, com.icatch.wificam.a.a.v {
        File dir = CameraDevice.dir();
        connected = dir.isDirectory() || dir.mkdirs();
        return connected;
    }

    /** Disconnects. */
    public boolean a() throws com.icatch.wificam.a.a.j {
        connected = false;
        return true;
    }

    /** Throws unless the session is connected. */
    void check() throws com.icatch.wificam.a.a.j {
        if (!connected) {
            throw new com.icatch.wificam.a.a.j();
        }
    }

    /** The file control. */
    public e g() throws com.icatch.wificam.a.a.j {
        check();
        return new e(this);
    }

    /** The camera actions. */
    public b_2 e() throws com.icatch.wificam.a.a.j {
        check();
        return new b_2(this);
    }

    /** The preview stream control. */
    public f d() throws com.icatch.wificam.a.a.j {
        check();
        return new f(this);
    }

    public k h() throws com.icatch.wificam.a.a.j {
        check();
        return new k();
    }

    public g f() throws com.icatch.wificam.a.a.j {
        check();
        return new g();
    }

    public c b() throws com.icatch.wificam.a.a.j {
        check();
        return new c();
    }

    /** The device state. */
    public j c() throws com.icatch.wificam.a.a.j {
        check();
        return new j(this);
    }
}
