package com.quadevik.uavgs.camera.album;

/**
 * Drains activity.preloadQueue, which the UI thread clears and refills. Requests are peeked, not
 * removed; PhotoHandler removes each one after a successful decode.
 */
class PreloadTask implements Runnable {
    final PbPhotoActivity activity;

    private int index;
    private int fileHandle;

    PreloadTask(PbPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // An interrupt from cancel(true) ends the task, so it does not run alongside the new one.
        while (!activity.preloadQueue.isEmpty() && !Thread.currentThread().isInterrupted()) {
            // wait for decoder idle
            while (!activity.decodeIdle) {
                // Waits while another getFullImage call is in progress.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt from cancel(true) ends the task.
                    e.printStackTrace();
                    return;
                }
            }

            boolean failed = false;
            PageLoadRequest request = null;

            while (true) {
                // stop when nothing is left to load; peekFirst gives null once the UI thread has
                // cleared the queue
                request = activity.preloadQueue.peekFirst();
                if (request == null) {
                    failed = true;
                    break;
                }

                index = request.index;
                fileHandle = request.fileHandle;
                // wait until the page view has been created
                if (activity.pageViews.get(index) != null) {
                    // Page views are created by the adapter on the UI thread. Until this slot is
                    // set, the same request is polled every 50 ms.
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }

            if (failed) {
                break;
            }

            activity.currentItem = activity.photoList.get(index);

            com.icatch.wificam.a.b.e fileData = null;
            // Marks the decoder busy only around the camera fetch; the bitmap decode below is not
            // covered.
            activity.decodeIdle = false;

            fileData = activity.cameraApi.getFullImage(activity.currentItem);

            activity.decodeIdle = true;

            // Only a result with a positive b() is decoded, and that value is passed as the byte
            // length.
            if ((fileData != null) && (fileData.b() > 0)) {
                // decode the picture data
                activity.decodedBitmap = BitmapLoader.decodeSampledBitmap(fileData.a(), 0, fileData.b(), activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);

                if (activity.decodedBitmap != null) {
                    // The request goes along so the handler can match it against the queue.
                    activity.sendMessage(PbPhotoActivity.PAGE_DECODED, index, activity.decodedIndex, request);
                } else {
                    // A failed decode sends DOWNLOAD_FAILED and ends the whole task. The remaining
                    // requests wait for the next preloadPages call.
                    activity.sendMessage(PbPhotoActivity.DOWNLOAD_FAILED, index, 0, request);
                    break;
                }
            } else {
                activity.sendMessage(PbPhotoActivity.DOWNLOAD_FAILED, index, 0, request);
                break;
            }
        }

    }
}
