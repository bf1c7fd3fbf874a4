/*
 * Closes the owning BridgeWifiActivity when the cancel button is pressed, with no connection
 * attempt.
 */
package com.quadevik.uavgs.bridge;

import android.view.View;

class CancelClickListener implements
	android.view.View.OnClickListener {

	final BridgeWifiActivity activity;

	CancelClickListener( final BridgeWifiActivity wifiActivity ) {
		super();
		activity = wifiActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
