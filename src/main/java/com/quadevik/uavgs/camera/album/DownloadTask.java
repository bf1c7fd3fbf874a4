/*
 * Saves the photo at the pager's current position into the DCIM/WCM2Album folder on external
 * storage. The result goes to the UI thread as DOWNLOAD_FAILED or DOWNLOAD_HINT. downloadPath and
 * downloadTotalSize are set here and shared with DownloadProgressTask, which reads the growing
 * file's length against them. A finished file is handed to MediaScanHelper so it shows up in the
 * device gallery.
 */
package com.quadevik.uavgs.camera.album;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

class DownloadTask implements Runnable {
    final PbPhotoActivity activity;

    DownloadTask(PbPhotoActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // With no mounted external storage there is nowhere to write, so the task fails at once.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdRoot = Environment.getExternalStorageDirectory() + "/DCIM/WCM2Album/";
            String fileName = activity.photoList.get(activity.viewPager.getCurrentItem()).c();
            File dir = new File(sdRoot);
            if (!dir.exists())
                dir.mkdirs();
            // A null name, or one that resolves outside the album folder (such as "../x"), fails
            // with DOWNLOAD_FAILED.
            if (fileName == null || !isInsideDir(dir, new File(sdRoot + fileName))) {
                activity.sendMessage(PbPhotoActivity.DOWNLOAD_FAILED, 0, 0, null);
                return;
            }
            // downloadPath is set only after the name has passed the folder check. From this point
            // DownloadProgressTask can measure the file.
            activity.downloadPath = sdRoot + fileName;

            // This is the denominator for the progress percentage.
            activity.downloadTotalSize = activity.photoList.get(activity.viewPager.getCurrentItem()).f();
            // An existing file is not transferred again, only rescanned. The sleep gives the scan
            // time before DOWNLOAD_HINT is shown.
            if (new File(activity.downloadPath).exists()) {
                try {
                    MediaScanHelper.scanFile(activity, sdRoot + fileName);
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.sendMessage(PbPhotoActivity.DOWNLOAD_HINT, 0, 0, null);
            } else if (!activity.cameraApi.downloadFile(activity.photoList.get(activity.viewPager.getCurrentItem()), activity.downloadPath))
                activity.sendMessage(PbPhotoActivity.DOWNLOAD_FAILED, 0, 0, null);
            else {
                MediaScanHelper.scanFile(activity, sdRoot + fileName);
                activity.sendMessage(PbPhotoActivity.DOWNLOAD_HINT, 0, 0, null);
            }
        } else {
            activity.sendMessage(PbPhotoActivity.DOWNLOAD_FAILED, 0, 0, null);
        }
    }

    /**
     * Both paths are made canonical, so ".." and links are resolved before the prefix test. The
     * trailing separator stops a sibling such as WCM2AlbumX from passing. For example,
     * .../WCM2Album/../x becomes .../DCIM/x, which fails the test. An IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
