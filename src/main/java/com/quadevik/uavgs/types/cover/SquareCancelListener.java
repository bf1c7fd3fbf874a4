/*
 * Answers the cancel button of a square cover's delete dialog by dismissing the dialog only; the
 * cover and its markers stay on the map.
 */
package com.quadevik.uavgs.types.cover;

import android.content.DialogInterface;

class SquareCancelListener implements DialogInterface.OnClickListener
{
     final CoverSquare cover;

           SquareCancelListener(final CoverSquare coverSquare) {
               this.cover = coverSquare;
        }

        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            dialogInterface.dismiss();
        }
}
