/*
 * Listener registered through setOnStartPlayListener; it receives the player's MediaPlayer.
 */
package com.quadevik.uavgs.camera;

import android.media.MediaPlayer;

public interface OnVideoStartPlayListener {
    void onStartPlay(MediaPlayer mp);
}
