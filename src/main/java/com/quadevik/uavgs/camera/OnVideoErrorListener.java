/*
 * Named alias of MediaPlayer's error listener, used by VideoPlayerControl.
 */
package com.quadevik.uavgs.camera;

import android.media.MediaPlayer;

public interface OnVideoErrorListener extends MediaPlayer.OnErrorListener {
}
