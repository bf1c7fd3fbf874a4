// Stand-in for the wifi camera itself, behind the stand-in of its SDK (com.icatch.wificam.a.*):
// the camera's storage is a folder on this machine, named by the system property uavgs.camera.dir
// (default: <java.io.tmpdir>/uavgs-camera), and the camera's recording state is kept here.
package com.icatch.wificam;

import com.icatch.wificam.a.b.c;
import com.icatch.wificam.a.b.d;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CameraDevice {
    /** True between a start and a stop of video recording; the camera keeps it across sessions. */
    public static volatile boolean recording;

    private CameraDevice() {
    }

    /** The folder that holds the camera's files. */
    public static File dir() {
        return new File(System.getProperty("uavgs.camera.dir",
                new File(System.getProperty("java.io.tmpdir"), "uavgs-camera").getPath()));
    }

    /** A file's handle, derived from its name, so it is the same in every listing. */
    public static int handle(String name) {
        return name.hashCode() & 0x7fffffff;
    }

    /** Image or video by the file name's extension, else unknown. */
    public static d type(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
            return d.ICH_TYPE_IMAGE;
        }
        if (lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".avi")) {
            return d.ICH_TYPE_VIDEO;
        }
        return d.ICH_TYPE_UNKNOWN;
    }

    /** The camera's file with this handle, or null. */
    public static File find(int handle) {
        for (File file : files()) {
            if (handle(file.getName()) == handle) {
                return file;
            }
        }
        return null;
    }

    /** The image and video files of the given type (all of both for ICH_TYPE_ALL), by name. */
    public static List<c> list(d type) {
        List<c> list = new ArrayList<>();
        for (File file : files()) {
            d fileType = type(file.getName());
            if (fileType != d.ICH_TYPE_UNKNOWN && (type == d.ICH_TYPE_ALL || type == fileType)) {
                list.add(new c(handle(file.getName())));
            }
        }
        return list;
    }

    /** A new, not yet existing file in the camera's folder, named by the current time. */
    public static File newFile(String prefix, String extension) {
        File file;
        long time = System.currentTimeMillis();
        do {
            file = new File(dir(), prefix + time++ + extension);
        } while (file.exists());
        return file;
    }

    private static File[] files() {
        File[] files = dir().listFiles(File::isFile);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }
}
