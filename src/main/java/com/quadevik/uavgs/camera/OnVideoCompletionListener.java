/*
 * Named alias of MediaPlayer's completion listener, used by VideoPlayerControl.
 */
package com.quadevik.uavgs.camera;

import android.media.MediaPlayer;

public interface OnVideoCompletionListener extends MediaPlayer.OnCompletionListener {
}
