// Stand-in for the wifi camera SDK's file control (obfuscated name a.e): lists, reads, downloads
// and deletes the files of the folder of com.icatch.wificam.CameraDevice.
package com.icatch.wificam.a;

import com.icatch.wificam.CameraDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public class e {
    private final i session;
    private volatile boolean downloading;
    private volatile boolean cancelled;

    e(i session) {
        this.session = session;
    }

    /** The image and/or video files, as a modifiable list. */
    public List<com.icatch.wificam.a.b.c> a(com.icatch.wificam.a.b.d type) throws com.icatch.wificam.a.a.y,
            com.icatch.wificam.a.a.c, com.icatch.wificam.a.a.j, com.icatch.wificam.a.a.o {
        session.check();
        return CameraDevice.list(type);
    }

    /** Cancels the running download; false when none is running. */
    public boolean a() throws com.icatch.wificam.a.a.y, com.icatch.wificam.a.a.c, com.icatch.wificam.a.a.j,
            com.icatch.wificam.a.a.f {
        session.check();
        cancelled = true;
        return downloading;
    }

    /** Deletes the file. */
    public boolean a(com.icatch.wificam.a.b.c file) throws com.icatch.wificam.a.a.y, com.icatch.wificam.a.a.c,
            com.icatch.wificam.a.a.j, com.icatch.wificam.a.a.f, com.icatch.wificam.a.a.n {
        session.check();
        File source = CameraDevice.find(file.a());
        return source != null && source.delete();
    }

    /**
     * Downloads the file to localPath in chunks, so the local file grows as it goes; a cancel stops
     * it and removes the partial file.
     */
    public boolean a(com.icatch.wificam.a.b.c file, String localPath) throws com.icatch.wificam.a.a.y,
            com.icatch.wificam.a.a.c, com.icatch.wificam.a.a.j, com.icatch.wificam.a.a.f,
            com.icatch.wificam.a.a.n {
        session.check();
        File source = CameraDevice.find(file.a());
        if (source == null) {
            return false;
        }
        File target = new File(localPath);
        cancelled = false;
        downloading = true;
        try (FileInputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(target)) {
            byte[] chunk = new byte[64 * 1024];
            int count;
            while ((count = in.read(chunk)) > 0) {
                if (cancelled) {
                    break;
                }
                out.write(chunk, 0, count);
                out.flush();
            }
        } catch (IOException ex) {
            target.delete();
            return false;
        } finally {
            downloading = false;
        }
        if (cancelled) {
            target.delete();
            return false;
        }
        return true;
    }

    /** The thumbnail: the file's bytes. */
    public com.icatch.wificam.a.b.e b(com.icatch.wificam.a.b.c file) throws com.icatch.wificam.a.a.y,
            com.icatch.wificam.a.a.c, com.icatch.wificam.a.a.j, com.icatch.wificam.a.a.f,
            com.icatch.wificam.a.a.b, com.icatch.wificam.a.a.n {
        session.check();
        return read(file);
    }

    /** The full image: the file's bytes. */
    public com.icatch.wificam.a.b.e c(com.icatch.wificam.a.b.c file) throws com.icatch.wificam.a.a.y,
            com.icatch.wificam.a.a.c, com.icatch.wificam.a.a.j, com.icatch.wificam.a.a.f,
            com.icatch.wificam.a.a.b, com.icatch.wificam.a.a.n {
        session.check();
        return read(file);
    }

    private static com.icatch.wificam.a.b.e read(com.icatch.wificam.a.b.c file) {
        File source = CameraDevice.find(file.a());
        if (source == null) {
            return null;
        }
        try {
            return new com.icatch.wificam.a.b.e(Files.readAllBytes(source.toPath()));
        } catch (IOException ex) {
            return null;
        }
    }
}
