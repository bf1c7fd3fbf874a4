// Stand-in for the wifi camera SDK's data buffer (obfuscated name a.b.e): the bytes of a
// thumbnail or full image.
package com.icatch.wificam.a.b;

public class e {
    private final byte[] data;

    public e(byte[] data) {
        this.data = data;
    }

    /** The bytes. */
    public byte[] a() {
        return data;
    }

    /** The number of bytes. */
    public int b() {
        return data.length;
    }
}
