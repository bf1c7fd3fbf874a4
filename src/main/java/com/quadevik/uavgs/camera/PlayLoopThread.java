package com.quadevik.uavgs.camera;

import android.util.Log;

class PlayLoopThread extends Thread {
    final GoProPreview preview;

    PlayLoopThread(GoProPreview preview) {
        super();
        this.preview = preview;
    }

    @Override
    public void run() {
        do {
            if (preview.frameBitmap != null) {
                // 播放状态下，持续更新帧图像
                while (preview.playState == 3) {
                    preview.drawFrame(
                            preview.getHolder(),
                            preview.frameBitmap,
                            preview.matrix,
                            null);
                }
            }

            // In state 4 the loop checks again every three seconds; an interrupt ends the wait
            // early.
            if (preview.playState == 4) {
                try {
                    sleep(3 * 1000);
                } catch (InterruptedException e) {
                    Log.i("video", "resume to play video");
                }
            }

        } while (preview.playState != 5);

        // Stops the native player, zeroes the handle and recycles the bitmap (if a frame size came),
        // so nothing may draw frameBitmap after this.
        preview.deliverEvent(5, null);
        preview.stop(preview.nativeHandle);
        preview.nativeHandle = 0;
        if (preview.frameBitmap != null) {
            preview.frameBitmap.recycle();
        }
    }
}
