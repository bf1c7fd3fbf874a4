/*
 * Passes start-of-playback callbacks on to the VideoPlayComp's previewListener as it stands at
 * each call, doing nothing while it is null.
 */
package com.quadevik.uavgs.components;

import android.media.MediaPlayer;

import com.quadevik.uavgs.camera.OnVideoStartPlayListener;

class VideoEventRelay implements OnVideoStartPlayListener {
    final VideoPlayComp comp;

    VideoEventRelay(VideoPlayComp comp) {
        this.comp = comp;
    }

    @Override
    public void onStartPlay(MediaPlayer mp) {
        if (comp.previewListener != null) {
            comp.previewListener.onStartPlay(mp);
        }
    }
}
