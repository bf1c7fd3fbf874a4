/*
 * Thread that opens the preview's video URL in the native player, stores the returned handle in
 * nativeHandle, then plays into frameBitmap. The handle must be stored first, because play and the
 * later stop both take it.
 */
package com.quadevik.uavgs.camera;

class PlayerStartThread extends Thread {
    final GoProPreview preview;

    PlayerStartThread(GoProPreview preview) {
        super();
        this.preview = preview;
    }

    @Override
    public void run() {
        preview.nativeHandle = preview.initialWithUrl(preview.videoUrl);
        preview.play(preview.nativeHandle, preview.frameBitmap);
    }
}
