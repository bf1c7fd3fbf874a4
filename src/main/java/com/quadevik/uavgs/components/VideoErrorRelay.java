/*
 * Forwards media player errors to the VideoPlayComp's previewListener, read at each call.
 */
package com.quadevik.uavgs.components;

import android.media.MediaPlayer;

import com.quadevik.uavgs.camera.OnVideoErrorListener;

class VideoErrorRelay implements OnVideoErrorListener {

    final VideoPlayComp comp;
    VideoErrorRelay(VideoPlayComp comp) {
        this.comp = comp;

    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Becomes true only when a preview listener was there to receive the error, and false
        // otherwise.
        boolean processed = false;
        if (comp.previewListener != null) {
            comp.previewListener.onError(mp, what, extra);
            processed = true;
        }
        return processed;
    }
}
