/*
 * Combines all four video listener types, so one object can be registered for every event.
 */
package com.quadevik.uavgs.camera;

public interface VideoPlayerListeners extends
        OnVideoCompletionListener,
        OnVideoErrorListener,
        OnVideoPreparedListener,
        OnVideoStartPlayListener {
}
