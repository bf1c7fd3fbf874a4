/*
 * Maps the byte progress of a thumbnail load onto the cell's progress bar as a percentage.
 */
package com.quadevik.uavgs.main.album.adapter;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class GridImageProgressListener implements ImageLoadingProgressListener {
    final AlbumGridAdapter adapter;
    final GridViewHolder holder;

    GridImageProgressListener(AlbumGridAdapter adapter, GridViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // Float division avoids integer truncation: 300 of 1200 gives round(25.0) = 25. A total of
        // 0 yields infinity or NaN, which Math.round turns into Integer.MAX_VALUE or 0.
        this.holder.progressBar.setProgress(Math.round(100.0f * current / total));
    }
}
