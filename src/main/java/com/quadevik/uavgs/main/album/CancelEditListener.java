package com.quadevik.uavgs.main.album;

import android.view.View;

import com.quadevik.uavgs.main.album.model.AlbumGoproObject;

class CancelEditListener implements View.OnClickListener {

    final AlbumManager manager;

    CancelEditListener(AlbumManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // Clears the selected flag on each chosen object and empties the selection, then redraws
        // the grid, so the highlights go away and a later delete takes none of them.
        if (manager.selectedItems.size() != 0) {
            for (int i = 0; i < manager.selectedItems.size(); i++) {
                AlbumGoproObject object = manager.selectedItems.get(i);
                object.setSelected(false);
            }
            manager.selectedItems.clear();
            manager.albumAdapter.notifyDataSetChanged();
        }

        // Returns to the normal toolbar and leaves edit mode.
        manager.toolbar.setVisibility(View.VISIBLE);
        manager.editToolbar.setVisibility(View.GONE);
        manager.editMode = false;
    }
}
