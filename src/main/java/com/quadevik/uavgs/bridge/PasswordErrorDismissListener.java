/*
 * Dismisses the warning dialog shown when checkPlaneWifi rejects a password. The stored activity
 * reference is not read.
 */
package com.quadevik.uavgs.bridge;

import android.content.DialogInterface;

class PasswordErrorDismissListener implements
		android.content.DialogInterface.OnClickListener {

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

	final BridgeWifiActivity activity;

	PasswordErrorDismissListener( final BridgeWifiActivity wifiActivity ) {
		super();
		activity = wifiActivity;
	}
}
