/*
 * Consumes every long press on the main grid by returning true, so no click follows and nothing
 * else happens.
 */
package com.quadevik.uavgs.main.album;

import android.view.View;
import android.widget.AdapterView;

/**
 * Describe: ItemLongClickListener for Gridview
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final AlbumManager manager;
    ItemLongClickListener(AlbumManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }
}
