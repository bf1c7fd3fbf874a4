/*
 * Enters edit mode. It sets editMode, which makes ItemClickListener toggle selection, and swaps
 * the normal toolbar for the edit toolbar.
 */
package com.quadevik.uavgs.main.album;

import android.view.View;

class EditModeListener implements View.OnClickListener {

    final AlbumManager manager;

    EditModeListener(AlbumManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.editMode = true;
        manager.toolbar.setVisibility(View.GONE);
        manager.editToolbar.setVisibility(View.VISIBLE);
    }
}
