/*
 * Asks the Android media scanner to index one file path. The MIME type is passed as null, so the
 * scanner works it out, and the result goes to a listener that ignores it.
 */
package com.quadevik.uavgs.camera.album;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 媒体扫描工具类
 */
class MediaScanHelper {

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(
                context,
                new String[] { path },
                null,
                new MediaScanListener()
        );
    }

}
