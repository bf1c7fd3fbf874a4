/*
 * Drives a grid cell's progress bar from the thumbnail load. The bar is reset to zero and shown
 * when loading starts, and hidden when loading completes or fails.
 */
package com.quadevik.uavgs.main.album.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class GridImageLoadingListener extends SimpleImageLoadingListener {
    final AlbumGridAdapter adapter;
    final GridViewHolder holder;

    GridImageLoadingListener(AlbumGridAdapter adapter, GridViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The loader has already put the bitmap into the image view, so only the bar needs hiding.
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Reset before showing, so a recycled cell does not briefly show the previous load's
        // progress.
        this.holder.progressBar.setProgress(0);
        this.holder.progressBar.setVisibility(View.VISIBLE);
    }
}
