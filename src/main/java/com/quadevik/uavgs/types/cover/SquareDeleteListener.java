/*
 * Answers the delete button for a square cover: it clears its overlays, releases the icon and
 * plan, closes the dialog, stops any running flight and removes the takeoff pair.
 */
package com.quadevik.uavgs.types.cover;

import android.content.DialogInterface;

class SquareDeleteListener implements DialogInterface.OnClickListener
{
       final CoverSquare cover;

       SquareDeleteListener(final CoverSquare coverSquare) {
            this.cover = coverSquare;
    }

        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            this.cover.clear();
            this.cover.release();
            dialogInterface.dismiss();
           // task stays null if takeoff was never clicked.
           if (this.cover.task != null)
            this.cover.task.stop();
            this.cover.takeoffMarker.remove();
            this.cover.loadingMarker.remove();
        }
}
