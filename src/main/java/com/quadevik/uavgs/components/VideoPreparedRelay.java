/*
 * Passes the player-prepared callback on to the VideoPlayComp's current previewListener, and drops
 * it when no listener is set.
 */
package com.quadevik.uavgs.components;

import android.media.MediaPlayer;

import com.quadevik.uavgs.camera.OnVideoPreparedListener;

class VideoPreparedRelay implements OnVideoPreparedListener {
    final VideoPlayComp comp;

    VideoPreparedRelay(VideoPlayComp comp) {
        this.comp = comp;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (comp.previewListener != null) {
            comp.previewListener.onPrepared(mp);
        }
    }
}
