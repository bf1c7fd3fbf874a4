package com.quadevik.uavgs.bridge;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 calls onInitTimeout; onEventMainThread removes it when a reply arrives first.
 */
class TimeoutHandler extends Handler {
	
	static final int FOLLOWME_INIT_TIMEOUT = 1;

	final BridgeWifiActivity activity;

	TimeoutHandler( final BridgeWifiActivity wifiActivity) {
		super();
		activity = wifiActivity;
	}

	@Override
	public void handleMessage(final Message message) {
		switch (message.what) {
		case FOLLOWME_INIT_TIMEOUT:
			activity.onInitTimeout();
			break;
		}
	}
}
