// Stand-in for the wifi camera SDK's file entry (obfuscated name a.b.c): a file of the camera's
// storage folder (see com.icatch.wificam.CameraDevice), looked up by its handle.
package com.icatch.wificam.a.b;

import com.icatch.wificam.CameraDevice;

import java.io.File;

public class c {
    private final int handle;
    private final File file;

    public c(int handle) {
        this.handle = handle;
        this.file = CameraDevice.find(handle);
    }

    /** The handle. */
    public int a() {
        return handle;
    }

    /** The file name, null when no file has this handle. */
    public String c() {
        return file == null ? null : file.getName();
    }

    /** Image or video. */
    public d e() {
        return file == null ? d.ICH_TYPE_UNKNOWN : CameraDevice.type(file.getName());
    }

    /** The size in bytes. */
    public long f() {
        return file == null ? 0L : file.length();
    }
}
