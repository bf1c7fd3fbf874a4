/*
 * Turns a tap on a page into an action through the album manager: a video plays, a burst opens its
 * image set, and any other item does nothing.
 */
package com.quadevik.uavgs.main.album.adapter;

import android.view.View;

import com.quadevik.uavgs.main.album.AlbumManager;
import com.quadevik.uavgs.main.album.model.AlbumGoproObject;

class PagerItemClickListener implements View.OnClickListener {
    final AlbumPagerAdapter pager;
    final AlbumGoproObject item;

    PagerItemClickListener(AlbumPagerAdapter adapterPage, AlbumGoproObject item) {
        this.pager = adapterPage;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Video is tested first, so an item that reports both video and burst plays as a video.
        if (this.item.adjustIsVideo()) {
            AlbumManager.getInstance().playVideo(this.item, true);
        } else if (item.adjustIsConnent()) {
            AlbumManager.getInstance().showImageSet(item, 5);
        }
    }
}
