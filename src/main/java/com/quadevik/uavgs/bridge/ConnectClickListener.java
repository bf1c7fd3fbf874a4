/*
 * Forwards OK-button clicks to BridgeWifiActivity.connectWifi, which validates the input and
 * starts the connection.
 */
package com.quadevik.uavgs.bridge;

import android.view.View;

class ConnectClickListener implements
	android.view.View.OnClickListener {

	final BridgeWifiActivity activity;

	ConnectClickListener( final BridgeWifiActivity wifiActivity ) {
		super();
		activity = wifiActivity;
	}

	@Override
	public void onClick(View v) {
		activity.connectWifi();
	}
}
