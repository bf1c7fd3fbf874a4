/*
 * Playback contract for a video view: set a URI, then start, pause and release it, and register
 * the prepared, completion, error and start-play listeners.
 */
package com.quadevik.uavgs.camera;

import android.net.Uri;

public interface VideoPlayerControl {
    void setVideoURI(Uri uri);

    void start();

    void pause();

    void release();

    void setOnPreparedListener(OnVideoPreparedListener listener);

    void setOnCompletionListener(OnVideoCompletionListener listener);

    void setOnErrorListener(OnVideoErrorListener listener);

    void setOnStartPlayListener(OnVideoStartPlayListener listener);
}
