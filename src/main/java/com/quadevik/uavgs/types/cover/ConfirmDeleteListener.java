package com.quadevik.uavgs.types.cover;

import android.content.DialogInterface;

/**
 * Positive button of the delete dialog. It removes the overlay and stops any flight, then removes
 * the takeoff and loading markers, which clear() does not cover.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener{
        final ParallelCoverOverlay overlay;
        ConfirmDeleteListener(ParallelCoverOverlay overlay){
            this.overlay=overlay;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            overlay.clear();
            overlay.release();
            dialog.dismiss();
            // flightTask stays null until takeoff has been pressed once.
            if (overlay.flightTask!=null)
            overlay.flightTask.stop();
            overlay.takeoffMarker.remove();
            overlay.loadingMarker.remove();
        }
    }
