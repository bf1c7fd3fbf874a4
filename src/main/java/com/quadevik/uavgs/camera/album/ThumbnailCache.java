package com.quadevik.uavgs.camera.album;

import android.util.LruCache;

/**
 * LRU的缩略图缓存
 */
class ThumbnailCache extends LruCache {
    final PbMainActivity activity;

    /**
     * A LRU cache that stores thumbnails.
     * @param maxSize Maximum cache size in KB.
     * @param activity Reference to the PbMainActivity instance.
     */
    ThumbnailCache(PbMainActivity activity, int maxSize) {
        super(maxSize);
        this.activity = activity;
    }

    /**
     * Size is counted in KB to match maxSize. For example, 240x240 at 4 bytes per pixel gives
     * 230400 / 1024 = 225. bitmap must be non-null.
     */
    protected int sizeInKb(Integer key, ThumbnailRequest request) {
        return request.bitmap.getByteCount() / 1024;
    }

    @Override
    protected int sizeOf(Object key, Object request) {
        return sizeInKb(
                (Integer) key,
                (ThumbnailRequest) request
        );
    }
}
