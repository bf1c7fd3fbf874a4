/*
 * A process-wide singleton that downloads thumbnails one at a time. requestThumbnail appends to a
 * queue, skipping ids already pending, and submits a ThumbnailTask to a single-thread executor
 * when no task is active. That task drains the queue and reports through each request's handler.
 * start() must run before any request because it creates the executor, queue and pending map;
 * after shutdown(), requests return early until start() runs again.
 */
package com.quadevik.uavgs.camera.album;

import android.graphics.Bitmap;
import android.os.Handler;

import com.quadevik.uavgs.camera.sdk.FileManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 影集获取缩略图
 */
public class ThumbnailLoader {

    /**
     * The thread pool service
     */
    private ExecutorService executor;

    private static ThumbnailLoader instance = new ThumbnailLoader();
    FileManager client = new FileManager();
    /**
     * Cleared by the task during each getThumbnail call; before taking the next request, the task
     * sleeps until it is true again.
     */
    boolean ready;
    /**
     * Scratch slot for the most recently decoded bitmap, written by the task.
     */
    Bitmap bitmap;
    private Future<Object> future;
    private boolean running = true;
    /**
     * Ids currently waiting in the queue. The task removes an id as it dequeues the request, so
     * the same id can be queued again while it downloads.
     */
    HashMap<Integer, Boolean> pending;
    LinkedList<ThumbnailRequest> queue;

    public static ThumbnailLoader getInstance() {
        return instance;
    }

    /**
     *
     * @param photoId      Photo id.
     * @param handler      Handler to send messages.
     * @param pos          Position in the GridView.
     */
    public void requestThumbnail(int photoId, Handler handler, int pos)
    {
        if(!running)
            return;

        ThumbnailRequest req = new ThumbnailRequest();
        req.photoId = photoId;
        req.handler = handler;
        req.position = pos;

        if(pending.containsKey(photoId)) {
            return;
        }

        pending.put(photoId,true);
        queue.add(req);

        // A task is submitted only when none exists or the last one has finished. Otherwise, the
        // running task reaches the new entry because it keeps reading the queue until it is empty.
        if(future == null || future.isDone() || future.isCancelled()) {
            future = executor.submit(new ThumbnailTask(this), null);
        }
    }

    public void clearQueue()
    {
        // Emptying both the queue and pending keeps them consistent, so cleared ids can be
        // requested again.
        this.queue.clear();
        this.pending.clear();
        client.cancelDownload();
    }

    public void shutdown()
    {
        executor.shutdown();
        try{
            if(!executor.awaitTermination(1, TimeUnit.SECONDS))
                executor.shutdownNow();
        } catch(InterruptedException ex) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }

        // Cleared only after the executor has stopped or been forced to stop.
        running = false;
    }

    public void start()
    {
        // Creates a fresh executor, client and collections, replacing whatever an earlier start()
        // made.
        running = true;
        executor = Executors.newFixedThreadPool(1);
        client = new FileManager();
        ready = true;
        queue = new LinkedList<ThumbnailRequest>();
        pending = new HashMap<Integer, Boolean>();
        future = null;
    }
}
