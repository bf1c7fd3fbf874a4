// Stand-in for the wifi camera SDK's camera actions (obfuscated name a.b; named b_2 here because a
// class a.b would clash with the package a.b): photos and videos are written into the folder of
// com.icatch.wificam.CameraDevice.
package com.icatch.wificam.a;

import com.icatch.wificam.CameraDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class b_2 {
    /** A 32x24 plain blue JPEG: the photo the camera takes. */
    private static final byte[] PHOTO = {
            -1, -40, -1, -32, 0, 16, 74, 70, 73, 70, 0, 1, 2, 0, 0, 1,
            0, 1, 0, 0, -1, -37, 0, 67, 0, 8, 6, 6, 7, 6, 5, 8,
            7, 7, 7, 9, 9, 8, 10, 12, 20, 13, 12, 11, 11, 12, 25, 18,
            19, 15, 20, 29, 26, 31, 30, 29, 26, 28, 28, 32, 36, 46, 39, 32,
            34, 44, 35, 28, 28, 40, 55, 41, 44, 48, 49, 52, 52, 52, 31, 39,
            57, 61, 56, 50, 60, 46, 51, 52, 50, -1, -37, 0, 67, 1, 9, 9,
            9, 12, 11, 12, 24, 13, 13, 24, 50, 33, 28, 33, 50, 50, 50, 50,
            50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50,
            50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50,
            50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, -1, -64,
            0, 17, 8, 0, 24, 0, 32, 3, 1, 34, 0, 2, 17, 1, 3, 17,
            1, -1, -60, 0, 31, 0, 0, 1, 5, 1, 1, 1, 1, 1, 1, 0,
            0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
            10, 11, -1, -60, 0, -75, 16, 0, 2, 1, 3, 3, 2, 4, 3, 5,
            5, 4, 4, 0, 0, 1, 125, 1, 2, 3, 0, 4, 17, 5, 18, 33,
            49, 65, 6, 19, 81, 97, 7, 34, 113, 20, 50, -127, -111, -95, 8, 35,
            66, -79, -63, 21, 82, -47, -16, 36, 51, 98, 114, -126, 9, 10, 22, 23,
            24, 25, 26, 37, 38, 39, 40, 41, 42, 52, 53, 54, 55, 56, 57, 58,
            67, 68, 69, 70, 71, 72, 73, 74, 83, 84, 85, 86, 87, 88, 89, 90,
            99, 100, 101, 102, 103, 104, 105, 106, 115, 116, 117, 118, 119, 120, 121, 122,
            -125, -124, -123, -122, -121, -120, -119, -118, -110, -109, -108, -107, -106, -105, -104, -103,
            -102, -94, -93, -92, -91, -90, -89, -88, -87, -86, -78, -77, -76, -75, -74, -73,
            -72, -71, -70, -62, -61, -60, -59, -58, -57, -56, -55, -54, -46, -45, -44, -43,
            -42, -41, -40, -39, -38, -31, -30, -29, -28, -27, -26, -25, -24, -23, -22, -15,
            -14, -13, -12, -11, -10, -9, -8, -7, -6, -1, -60, 0, 31, 1, 0, 3,
            1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 1,
            2, 3, 4, 5, 6, 7, 8, 9, 10, 11, -1, -60, 0, -75, 17, 0,
            2, 1, 2, 4, 4, 3, 4, 7, 5, 4, 4, 0, 1, 2, 119, 0,
            1, 2, 3, 17, 4, 5, 33, 49, 6, 18, 65, 81, 7, 97, 113, 19,
            34, 50, -127, 8, 20, 66, -111, -95, -79, -63, 9, 35, 51, 82, -16, 21,
            98, 114, -47, 10, 22, 36, 52, -31, 37, -15, 23, 24, 25, 26, 38, 39,
            40, 41, 42, 53, 54, 55, 56, 57, 58, 67, 68, 69, 70, 71, 72, 73,
            74, 83, 84, 85, 86, 87, 88, 89, 90, 99, 100, 101, 102, 103, 104, 105,
            106, 115, 116, 117, 118, 119, 120, 121, 122, -126, -125, -124, -123, -122, -121, -120,
            -119, -118, -110, -109, -108, -107, -106, -105, -104, -103, -102, -94, -93, -92, -91, -90,
            -89, -88, -87, -86, -78, -77, -76, -75, -74, -73, -72, -71, -70, -62, -61, -60,
            -59, -58, -57, -56, -55, -54, -46, -45, -44, -43, -42, -41, -40, -39, -38, -30,
            -29, -28, -27, -26, -25, -24, -23, -22, -14, -13, -12, -11, -10, -9, -8, -7,
            -6, -1, -38, 0, 12, 3, 1, 0, 2, 17, 3, 17, 0, 63, 0, -60,
            -94, -118, 43, -24, 15, 16, 40, -94, -118, 0, 40, -94, -118, 0, 40, -94,
            -118, 0, -1, -39
    };
    /** An MP4 file type box: the start of the video file the camera records. */
    private static final byte[] VIDEO_HEADER = {
            0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'
    };

    private final i session;

    b_2(i session) {
        this.session = session;
    }

    /** Free storage in megabytes. */
    public int a() throws com.icatch.wificam.a.a.y, com.icatch.wificam.a.a.c, com.icatch.wificam.a.a.g,
            com.icatch.wificam.a.a.m, com.icatch.wificam.a.a.j {
        session.check();
        // The figure is the usable space of the host folder from CameraDevice.dir(), divided by 1
        // MiB and capped at Integer.MAX_VALUE, rather than the free space on a camera's own
        // storage.
        return (int) Math.min(CameraDevice.dir().getUsableSpace() / (1024 * 1024), Integer.MAX_VALUE);
    }

    /** Starts recording a video into a new file; false while already recording. */
    public boolean b() throws com.icatch.wificam.a.a.y, com.icatch.wificam.a.a.c, com.icatch.wificam.a.a.j {
        session.check();
        if (CameraDevice.recording) {
            return false;
        }
        if (!write(CameraDevice.newFile("VID_", ".mp4"), VIDEO_HEADER)) {
            return false;
        }
        CameraDevice.recording = true;
        return true;
    }

    /** Stops recording; false when not recording. */
    public boolean c() throws com.icatch.wificam.a.a.y, com.icatch.wificam.a.a.c, com.icatch.wificam.a.a.j {
        session.check();
        if (!CameraDevice.recording) {
            return false;
        }
        // Stopping only clears the flag: the file that b() created keeps just the 24-byte type
        // box, whereas a camera's recording would end as a playable video.
        CameraDevice.recording = false;
        return true;
    }

    /** Takes a photo into a new file. */
    public boolean d() throws com.icatch.wificam.a.a.y, com.icatch.wificam.a.a.c, com.icatch.wificam.a.a.j,
            com.icatch.wificam.a.a.d {
        session.check();
        return write(CameraDevice.newFile("IMG_", ".jpg"), PHOTO);
    }

    private static boolean write(File file, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
