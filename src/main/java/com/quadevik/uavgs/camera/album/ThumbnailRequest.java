package com.quadevik.uavgs.camera.album;

import android.graphics.Bitmap;
import android.os.Handler;

import com.icatch.wificam.a.b.d;

/**
 * Filled in by requestThumbnail. bitmap is set only after a successful decode, and type keeps its
 * default value.
 */
public class ThumbnailRequest {
    /** The photo ID on the camera */
    public int photoId = 0;

    /** Handler to send messages */
    public Handler handler = null;
    /** The resulted thumbnail */
    public Bitmap bitmap = null;
    /** The position in the GridView */
    public int position = 0;
    /** The type of the thumbnail. i.e. image or video */
    public d type = d.ICH_TYPE_UNKNOWN;
}
