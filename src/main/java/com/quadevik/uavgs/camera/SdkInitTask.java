/*
 * Connects through CameraManager on BanLvControl's executor; the control's constructor queues it
 * ahead of all other tasks.
 */
package com.quadevik.uavgs.camera;

import com.quadevik.uavgs.camera.sdk.CameraManager;

class SdkInitTask implements Runnable {

	final BanLvControl control;
	SdkInitTask(final BanLvControl control) {
		super();
		this.control = control;
	}

	@Override
	public void run() {
		CameraManager.connect();
	}
}
