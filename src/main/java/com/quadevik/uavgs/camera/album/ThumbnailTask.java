/*
 * Worker that runs on the loader's thread. It takes requests off the shared queue one by one,
 * downloads each thumbnail through the loader's FileManager and decodes it. It then posts message
 * 10 with the request, now carrying the bitmap, or message 11 on any failure. When the queue is
 * empty it posts 12 with the last photo id.
 */
package com.quadevik.uavgs.camera.album;

import android.graphics.BitmapFactory;
import android.os.Handler;

import com.icatch.wificam.a.b.c;
import com.icatch.wificam.a.b.e;

/**
 * 查询虚拟摄像机的缩略图下载任务
 */
public class ThumbnailTask implements Runnable {

    final ThumbnailLoader loader;
    private int photoId = 0;

    private Handler handler = null;
    ThumbnailRequest request;

    /**
     * Constructor.
     * @param loader A reference to the ThumbnailLoader object.
     */
    public ThumbnailTask(ThumbnailLoader loader) {
        this.loader = loader;
    }

    /**
     * Load thumbnails in queue one by one
     */
    @Override
    public void run() {

        Thread.currentThread().setPriority(Thread.NORM_PRIORITY + 1);

        while(!loader.queue.isEmpty())
        {
            while(!loader.ready) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Checked again after the wait, because clearQueue may have emptied the queue in the
            // meantime.
            if(loader.queue.isEmpty()) {
                return;
            }
            // Obtain request
            request = loader.queue.removeFirst();

            photoId = request.photoId;
            // The id leaves pending before the download, so a later scroll can request it again.
            loader.pending.remove(photoId);
            handler = request.handler;

            loader.bitmap = null;
            // The photo object is rebuilt from the id alone for the thumbnail call.
            c photo = new c(photoId);

            loader.ready = false;
            e thumb = loader.client.getThumbnail(photo);

            loader.ready = true;

            if(thumb == null) {
                // The request fails
                handler.obtainMessage(11,request).sendToTarget();
                // Skips to the next request; the final message 12 is still sent once the loop
                // ends.
                continue;
            }

            // Get thumbnail size
            int tsize = thumb.b();
            // tsize is the byte count given to decodeByteArray; a count of zero or less is
            // reported as a failed receive.
            if(tsize > 0)
            {
                loader.bitmap = BitmapFactory.decodeByteArray(thumb.a(), 0, tsize);

                if(loader.bitmap == null)
                {
                    // Fails to decode
                    handler.obtainMessage(11,request).sendToTarget();
                    continue;
                }

                loader.ready = true;
                request.bitmap = loader.bitmap;

                // The same request object goes back, so the handler reads both photoId and bitmap
                // from it.
                handler.obtainMessage(10,request).sendToTarget();
            }
            else {
                // Fails to receive
                handler.obtainMessage(11,request).sendToTarget();
            }
        }

        // Nothing left
        handler.obtainMessage(12, photoId).sendToTarget();
    }
}
