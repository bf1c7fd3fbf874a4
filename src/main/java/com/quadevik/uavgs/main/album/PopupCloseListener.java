/*
 * Closes the album popup and clears rootView and popupWindow, so the next AlbumManager.show builds
 * the popup and fetches the list again.
 */
package com.quadevik.uavgs.main.album;

import android.view.View;

class PopupCloseListener implements View.OnClickListener {

    final AlbumManager manager;

    PopupCloseListener(AlbumManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.popupWindow.dismiss();
        manager.rootView = null;
        manager.popupWindow = null;
    }
}
