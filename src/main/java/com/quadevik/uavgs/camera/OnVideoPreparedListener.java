/*
 * Named alias of MediaPlayer's prepared listener, used by VideoPlayerControl.
 */
package com.quadevik.uavgs.camera;

import android.media.MediaPlayer;

public interface OnVideoPreparedListener extends MediaPlayer.OnPreparedListener {
}
