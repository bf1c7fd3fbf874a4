/*
 * Supplies a list of Wi-Fi scan results; WifiScanner reads them from WifiManager.
 */
package com.quadevik.uavgs.bridge;

import android.net.wifi.ScanResult;

import java.util.List;

public interface ScanResultProvider {

	public abstract List<ScanResult> getScanResults();
}
