/*
 * Handles a tap on a grid cell by switching the album from the grid to a paged view opened at the
 * tapped position. The pager is built over the owner's image list, loader and display options, and
 * the toolbar is then put into mode 1.
 */
package com.quadevik.uavgs.main.album;

import android.view.View;
import android.widget.AdapterView;

import com.quadevik.uavgs.main.album.adapter.AlbumPagerAdapter;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumManager owner;

    AlbumItemClickListener(AlbumManager manager) {
        this.owner = manager;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Mode 5 survives the tap; any other mode becomes 4.
        if (owner.mode != 5) {
            owner.mode = 4;
        }
        AlbumPagerAdapter adapter = new AlbumPagerAdapter(owner.context,
                owner.imageList, owner.imageLoader, owner.displayOptions);
        owner.burstPager.setVisibility(View.VISIBLE);
        owner.burstPager.setAdapter(adapter);
        // Must follow setAdapter, because the position is only valid once the pager has an
        // adapter.
        owner.burstPager.setCurrentItem(position);
        owner.burstPager.setPageTransformer(true, new ScalePageTransformer());
        owner.burstGrid.setVisibility(View.GONE);
        owner.setToolMode(1);
    }
}
