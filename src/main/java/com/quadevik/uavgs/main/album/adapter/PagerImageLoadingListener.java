/*
 * Receives the big-image load for one page. When loading starts it resets and shows the page's
 * progress bar, and on success it puts the bitmap into the page's image view. The bar is hidden
 * when loading completes, fails or is cancelled, and a failure also shows a short toast built from
 * the pager's context and resources.
 */
package com.quadevik.uavgs.main.album.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quadevik.uavgs.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class PagerImageLoadingListener implements ImageLoadingListener {
    final AlbumPagerAdapter pager;
    final PagerViewHolder holder;

    PagerImageLoadingListener(AlbumPagerAdapter adapterPage, PagerViewHolder holder) {
        this.pager = adapterPage;
        this.holder = holder;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        this.holder.progressBar.setVisibility(ProgressBar.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // Needed because loadImage is bound to no view; without it the page keeps showing the
        // thumbnail.
        this.holder.imageView.setImageBitmap(bitmap);
        this.holder.progressBar.setVisibility(ProgressBar.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The thumbnail already shown stays in place after the toast.
        Toast.makeText(this.pager.context, this.pager.resources.getString(R.string.image_loader_error), Toast.LENGTH_SHORT).show();
        this.holder.progressBar.setVisibility(ProgressBar.GONE);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        this.holder.progressBar.setProgress(0);
        this.holder.progressBar.setVisibility(ProgressBar.VISIBLE);
    }
}
