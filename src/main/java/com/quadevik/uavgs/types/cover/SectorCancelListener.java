/*
 * Answers the cancel button of a sector cover's delete dialog by only dismissing the dialog,
 * leaving the cover as it is.
 */
package com.quadevik.uavgs.types.cover;

import android.content.DialogInterface;

class SectorCancelListener implements DialogInterface.OnClickListener
{
      final CoverSector cover;

         SectorCancelListener(final CoverSector coverSector) {
            this.cover = coverSector;
        }

        @Override
        public void onClick(final DialogInterface dialogInterface, final int which) {
            dialogInterface.dismiss();
        }
}
