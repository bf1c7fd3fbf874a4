/*
 * Negative button of the overlay's delete dialog; it only dismisses the dialog, leaving the
 * overlay, markers and any flight as they are.
 */
package com.quadevik.uavgs.types.cover;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
       final ParallelCoverOverlay overlay;
        CancelClickListener(ParallelCoverOverlay overlay){
            this.overlay=overlay;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
