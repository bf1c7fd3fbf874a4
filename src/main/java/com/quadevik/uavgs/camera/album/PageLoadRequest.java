/*
 * A queued page to decode. -1 in both fields means it is not set yet.
 */
package com.quadevik.uavgs.camera.album;

class PageLoadRequest {
    public int index;
    public int fileHandle;

    PageLoadRequest() {
        this.index = -1;
        this.fileHandle = -1;
    }

}
