/*
 * Ignores long presses on album items: returning false leaves the press unconsumed, so nothing
 * happens.
 */
package com.quadevik.uavgs.main.album;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final AlbumManager owner;

    AlbumItemLongClickListener(AlbumManager manager) {
        this.owner = manager;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
