/*
 * Forwards playback-completion callbacks to the VideoPlayComp's current previewListener, read at
 * each call, and drops them while that listener is null.
 */
package com.quadevik.uavgs.components;

import android.media.MediaPlayer;

import com.quadevik.uavgs.camera.OnVideoCompletionListener;

class VideoCompletionRelay implements OnVideoCompletionListener {
    final VideoPlayComp comp;

    VideoCompletionRelay(VideoPlayComp comp) {
        this.comp = comp;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (comp.previewListener != null) {
            comp.previewListener.onCompletion(mp);
        }
    }
}
