package com.quadevik.uavgs.main.album;

import android.view.View;

import java.util.ArrayList;

class DialogClickListener implements View.OnClickListener {
    final AlbumManager owner;

    DialogClickListener(AlbumManager manager) {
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
