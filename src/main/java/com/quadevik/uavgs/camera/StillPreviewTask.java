package com.quadevik.uavgs.camera;

/**
 * Stops the stream, takes a photo, then restarts still preview regardless. Only a photo taken
 * sets 1/32; failure leaves state unchanged.
 */
class StillPreviewTask implements Runnable {

	final ResultCallback successCallback;
	final ErrorCallback failureCallback;
	final BanLvControl control;
	StillPreviewTask(final BanLvControl control, final ResultCallback okCallback,
			final ErrorCallback errCallback) {
		super();
		this.control = control;
		successCallback = okCallback;
		failureCallback = errCallback;
	}

	@Override
	public void run() {
		control.stopStreamWithRetry();
		final boolean captured = control.cameraSession.capturePhoto();
		control.startPreviewWithRetry(com.icatch.wificam.a.b.h.ICH_STILL_PREVIEW_MODE);
		if (captured) {
			control.state = 1;
			control.modeCode = 32;
			control.notifySuccess( successCallback, null);
		} else {
			control.notifyFailure( failureCallback, null);
		}

	}
}
