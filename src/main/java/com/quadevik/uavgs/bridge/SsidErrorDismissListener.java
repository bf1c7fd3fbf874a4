/*
 * Dismisses the warning dialog shown when checkPlaneWifi rejects an SSID, leaving the activity
 * open for correction.
 */
package com.quadevik.uavgs.bridge;

import android.content.DialogInterface;

class SsidErrorDismissListener implements	android.content.DialogInterface.OnClickListener 
{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
	}

	final BridgeWifiActivity activity;

	SsidErrorDismissListener(final BridgeWifiActivity activity)
	{
		super();
		this.activity = activity;
	}
}
