// Stand-in for the wifi camera SDK's preview stream control (obfuscated name a.f): starting and
// stopping the stream succeed while the session is connected.
package com.icatch.wificam.a;

public class f {
    private final i session;

    f(i session) {
        this.session = session;
    }

    /** Stops the preview stream. */
    public boolean a() {
        try {
            session.check();
            return true;
        } catch (com.icatch.wificam.a.a.j ex) {
            return false;
        }
    }

    /** Starts the preview stream in the given mode. */
    public boolean a(com.icatch.wificam.a.b.g params, com.icatch.wificam.a.b.h mode, boolean flag) {
        return a();
    }
}
