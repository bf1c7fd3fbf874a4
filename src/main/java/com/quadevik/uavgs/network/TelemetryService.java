/*
 * Android service that, while it exists, receives connectivity-change broadcasts through a
 * TelemetryReceiver: onCreate registers it and onDestroy unregisters that same instance. Binding
 * is refused by throwing UnsupportedOperationException, so it works only as a started service.
 */
package com.quadevik.uavgs.network;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class TelemetryService extends Service {

	private TelemetryReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new TelemetryReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(receiver, filter);
		Log.d("TelemetryService", "onCreate() executed");
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; leaving it out would leak the receiver when the
		// service is destroyed.
		this.unregisterReceiver(receiver);
		super.onDestroy();
		Log.d("TelemetryService", "onDestroy() executed");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("TelemetryService", "onStartCommand() executed");
		return super.onStartCommand(intent, flags, startId);
	}

}
