/*
 * Lets a caller set whether a view's surface should be z-ordered as a media overlay.
 */
package com.quadevik.uavgs.camera;

public interface ZOrderOverlay {
    void setShouldZOrderMediaOverlay(boolean shouldZOrderMediaOverlay);
}
