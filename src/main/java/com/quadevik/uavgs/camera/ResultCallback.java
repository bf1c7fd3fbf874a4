/*
 * Called by the camera tasks on success; the ping tasks pass null instead of a result.
 */
package com.quadevik.uavgs.camera;

public interface ResultCallback {
    void onResult(CommandResult body);
}
