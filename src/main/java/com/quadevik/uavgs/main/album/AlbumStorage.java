/*
 * Resolves where album photos are stored: a uavgs/pic folder under the external storage root when
 * it is mounted, otherwise under the app cache directory. It also checks whether a named file
 * exists there.
 */
package com.quadevik.uavgs.main.album;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AlbumStorage
{
    private String cacheRoot = null;
    private String externalRoot = Environment.getExternalStorageDirectory().getPath();

    public AlbumStorage(Context context) {
        cacheRoot = context.getCacheDir().getPath();
    }

    public String getPicDir() {
        String path = "" ;
        // The mount state is checked on every call, so the result can switch between the two
        // roots.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = externalRoot + "/uavgs/pic";
        } else {
            path = cacheRoot + "/uavgs/pic" ;
        }

        return path;
    }

    /**
     * has photo file ?
     * @param fileName : filename
     */
    public boolean hasPhoto(String fileName) {
        String path = getPicDir() + File.separator + fileName ;
        return new File(path).exists() ;
    }
}
