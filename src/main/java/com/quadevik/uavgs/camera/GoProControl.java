/*
 * Controls a camera over HTTP-style commands: each action looks up a URL from CameraUrlCache and
 * queues an HttpOrderTask on a single-thread executor together with a target state and code.
 * startPreview only marks the control as initialized, stopPreview clears that mark and replaces
 * the executor, and isConnected reports the mark. Pings run as GoProPingTask on the same executor.
 * The volatile connected and videoReachable fields are package-visible and back isReady and
 * isPreviewing.
 */
package com.quadevik.uavgs.camera;

import android.app.Activity;

import com.quadevik.uavgs.main.album.AlbumManager;
import com.quadevik.uavgs.model.CameraCommand;
import com.quadevik.uavgs.model.CameraUrlCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GoProControl implements CameraControl {

	private ExecutorService executor;
	private static CameraControl instance;
	volatile int state;
	volatile int modeCode;
	volatile boolean connected;
	private boolean initialized;
	volatile boolean videoReachable;

	private GoProControl() {
		executor = Executors.newSingleThreadExecutor();
	}

	public static CameraControl getInstance() {
		if (instance == null) {
			synchronized (GoProControl.class) {
				if (instance == null) {
					instance = new GoProControl();
				}
			}
		}
		return instance;
	}

	/**
	 * Passes the URL and the target state and code to an HttpOrderTask queued behind any earlier
	 * commands.
	 */
	private void sendCommand( final String cmd,
			final ResultCallback onSuccess, final ErrorCallback onError, final int state,
			final int code) {
		executor
				.execute(new HttpOrderTask(this, cmd, state, code, onSuccess, onError));
	}

	/**
	 * Throws AssertionError if called twice without stopPreview in between, because initialized is
	 * then already true.
	 */
	@Override
	public void startPreview() {
		if (isConnected()) {
			throw new AssertionError("the camera has init!");
		}
		state = 1;
		modeCode = 0;
		initialized = true;
	}

	@Override
	public void switchMode( final int mode, final ResultCallback onSuccess,
			final ErrorCallback onError) {
		String cmd = "";
		// Modes 1 to 4 each map to one cached URL. Any other mode throws before anything is
		// queued; for example, mode 2 queues the video_mode URL with state 2 and code 32.
		switch (mode) {
		case 1:
			cmd = CameraUrlCache.getUrl(CameraCommand.camera_mode);
			break;
		case 2:
			cmd = CameraUrlCache.getUrl(CameraCommand.video_mode);
			break;
		case 3:
			cmd = CameraUrlCache.getUrl(CameraCommand.burst_mode);
			break;
		case 4:
			cmd = CameraUrlCache.getUrl(CameraCommand.timeLapse_mode);
			break;
		default:
			throw new AssertionError("the mode is wrong!");
		}
		sendCommand(cmd, onSuccess, onError, mode, 32);
	}

	@Override
	public void openAlbum(Activity activity) {
		AlbumManager.getInstance().show(activity);
	}

	@Override
	public void takePhoto(final ResultCallback onSuccess, 
			final ErrorCallback onError) {
		final String cmd = CameraUrlCache.getUrl(CameraCommand.start_capture);
		// Photo and video start use the same start_capture URL and differ only in the target pair:
		// 1/32 for a photo, 2/48 for video.
		sendCommand(cmd, onSuccess, onError, 1, 32);
	}

	@Override
	public void stopPreview() {
		// Clearing initialized lets startPreview run again; later commands run on a fresh executor.
		initialized = false;
		executor.shutdownNow();
		executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public boolean isConnected() {
		return initialized;
	}

	@Override
	public int getStatus() {
		return state;
	}

	@Override
	public void startVideo(final ResultCallback okCallback,
			final ErrorCallback errCallback) {
		final String cmd = CameraUrlCache.getUrl(CameraCommand.start_capture);
		sendCommand(cmd, okCallback, errCallback, 2, 48);
	}

	@Override
	public void stopVideo(final ResultCallback okCallback, 
			final ErrorCallback errCallback) {
		final String cmd = CameraUrlCache.getUrl(CameraCommand.stop_capture);
		// Stopping keeps state 2 but targets code 32.
		sendCommand(cmd, okCallback, errCallback, 2, 32);
	}

	@Override
	public void pingCamera(final ResultCallback okCallback,
			final ErrorCallback errCallback) {
		executor.execute(new GoProPingTask(this, okCallback, errCallback));
	}

	@Override
	public int getCameraState() {
		return modeCode;
	}

	@Override
	public boolean isPreviewing() {
		return videoReachable;
	}

	@Override
	public void release() {
		// Only clears videoReachable; the executor and initialized flag are left as they are.
		this.videoReachable = false;
	}

	@Override
	public boolean isReady() {
		return connected;
	}
}
