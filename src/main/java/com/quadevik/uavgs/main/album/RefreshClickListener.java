/*
 * On a refresh click, drops the old selection, starts loadPhotoList and then shows the loading
 * dialog, in that order.
 */
package com.quadevik.uavgs.main.album;

import android.view.View;

import java.util.ArrayList;

class RefreshClickListener implements View.OnClickListener {
    final AlbumManager owner;

    RefreshClickListener(AlbumManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(View v) {
        // The selection is replaced with an empty list before the photo list reloads.
        owner.selectedItems = new ArrayList<>();
        owner.loadPhotoList();
        owner.loadingDialog.show();
    }
}
