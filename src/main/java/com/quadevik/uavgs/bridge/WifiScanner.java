/*
 * Reads the cached Wi-Fi scan results from the system WifiManager obtained when the scanner is
 * constructed.
 */
package com.quadevik.uavgs.bridge;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiScanner implements ScanResultProvider {
	
	private WifiManager wifiManager;
	
	public WifiScanner(final Context context) {
		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public List<ScanResult> getScanResults() {
		// Returns the results of the most recent scan and does not start a new one.
		return wifiManager.getScanResults();
	}
}
