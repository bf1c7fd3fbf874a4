/*
 * Answers the delete button for a sector cover: it removes the takeoff pair that clear() leaves,
 * stops any running flight, clears the remaining overlays, then releases the icons and plan.
 */
package com.quadevik.uavgs.types.cover;

import android.content.DialogInterface;

class SectorDeleteListener implements DialogInterface.OnClickListener
{
   final CoverSector cover;

    SectorDeleteListener(final CoverSector coverSector) {
        this.cover = coverSector;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.cover.takeoffMarker.remove();
        this.cover.loadingMarker.remove();
        // task stays null if takeoff was never clicked.
        if (this.cover.task != null)
        this.cover.task.stop();
        this.cover.clear();
        this.cover.release();
        dialogInterface.dismiss();
    }
}
