/*
 * Called by the camera tasks when a command fails, with the message and cause packed in a
 * CommandResult.
 */
package com.quadevik.uavgs.camera;

public interface ErrorCallback {
    void onError(CommandResult error);
}
