/*
 * Runs BanLvControl.initCamera on the control's executor thread; startPreview queues it there.
 */
package com.quadevik.uavgs.camera;

class InitCameraTask implements Runnable {

	final BanLvControl control;
	InitCameraTask( final BanLvControl control) {
		super();
		this.control = control;
	}

	@Override
	public void run() {
		control.initCamera();
	}
}
