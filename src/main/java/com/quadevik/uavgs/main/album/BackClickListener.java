/*
 * Handles the album's back button by reading and writing AlbumManager's mode field and view
 * visibilities directly. Each press moves exactly one level back, and the next press acts on the
 * new mode.
 */
package com.quadevik.uavgs.main.album;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AlbumManager owner;

    BackClickListener(AlbumManager manager) {
        this.owner = manager;
    }

    /**
     * Back steps: modes 1 and 2 hide their view and reset the toolbar, 3 and 4 return to the grid
     * as mode 2, 5 returns to the grid as mode 6, and 6 hides the grid as mode 1. Any other mode
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        // 根据当前模式切换显示的视图
        if (owner.mode == 1) {
            owner.imagePager.setVisibility(View.GONE);
            owner.backButton.setVisibility(View.GONE);
            // This branch does not write mode itself; setToolMode(0) runs after the pager and the
            // back button are hidden.
            owner.setToolMode(0);
        } else if (owner.mode == 2) {
            owner.burstGrid.setVisibility(View.GONE);
            owner.backButton.setVisibility(View.GONE);
            owner.setToolMode(0);
        } else if (owner.mode == 3) {
            owner.imagePager.setVisibility(View.GONE);
            owner.burstGrid.setVisibility(View.VISIBLE);
            owner.mode = 2;
        } else if (owner.mode == 4) {
            owner.burstPager.setVisibility(View.GONE);
            owner.burstGrid.setVisibility(View.VISIBLE);
            owner.mode = 2;
        } else if (owner.mode == 5) {
            owner.burstPager.setVisibility(View.GONE);
            owner.burstGrid.setVisibility(View.VISIBLE);
            owner.mode = 6;
        } else if (owner.mode == 6) {
            owner.burstGrid.setVisibility(View.GONE);
            // Only the grid is hidden here; the back button and the toolbar are left as they are.
            owner.mode = 1;
        }
    }
}
