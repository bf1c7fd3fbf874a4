package com.quadevik.uavgs.camera;

class VideoStartTask implements Runnable 
{
	final ErrorCallback failureCallback;
	final BanLvControl control;
	final ResultCallback successCallback;

	VideoStartTask( final BanLvControl control,
			final ErrorCallback errCallback, final ResultCallback okCallback)
	{
		super();
		this.control = control;
		failureCallback = errCallback;
		successCallback = okCallback;
	}

	@Override
	public void run() {
		// Zero stored items fails at once. Success needs the video to start and sets 2/48; failure
		// changes nothing.
		if (control.storage.getCount() <= 0) {
			control.notifyFailure(failureCallback, null);
		} else {
			if (control.cameraSession.startVideo()) {
				control.state = 2;
				control.modeCode = 48;
				control.notifySuccess(successCallback, null);
			} else {
				control.notifyFailure(failureCallback, null);
			}
		}
	}
}
