/*
 * Handles taps in the main album grid by looking up manager.items at the tapped position, so that
 * list must match the adapter's data. In edit mode a tap toggles selection. Otherwise it plays a
 * video, expands a continuous set, or opens the single-image pager at that position.
 */
package com.quadevik.uavgs.main.album;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.quadevik.uavgs.main.album.adapter.AlbumPagerAdapter;
import com.quadevik.uavgs.main.album.model.AlbumGoproObject;

/**
 * Describe: ItemClickListener for Gridview
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    final AlbumManager manager;

    ItemClickListener(AlbumManager manager) {
        this.manager = manager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumGoproObject object = manager.items.get(position);
        if (object != null) {
            Log.i("photo", object.getBigUrl());
            if (manager.editMode) {
                boolean selected = object.isSelected();
                object.setSelected(!selected);
                manager.albumAdapter.notifyDataSetChanged();
                // selected holds the state before the toggle, so true means the object was just
                // deselected.
                if (selected) {
                    manager.selectedItems.remove(object);
                } else {
                    manager.selectedItems.add(object);
                }
            } else if (object.adjustIsVideo()) {
                manager.playVideo(object, true);
            } else if (object.adjustIsConnent()) {
                // Mode 2 shows the continuous set in the burst grid.
                manager.showImageSet(object, 2);
            } else {
                manager.mode = 1;
                // The pager gets the whole items list and starts at position, so its pages line up
                // with grid positions.
                AlbumPagerAdapter pagerAdapter = new AlbumPagerAdapter(manager.context, manager.items, manager.imageLoader, manager.displayOptions);
                manager.imagePager.setVisibility(View.VISIBLE);
                manager.imagePager.setAdapter(pagerAdapter);
                manager.imagePager.setCurrentItem(position);
                manager.imagePager.setPageTransformer(true, new ScalePageTransformer());
                manager.backButton.setVisibility(View.VISIBLE);
                // Mode 1 swaps the grid toolbar for the single-image toolbar.
                manager.setToolMode(1);
            }
        }
    }
}
