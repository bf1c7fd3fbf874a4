/*
 * Drives a camera through the camera.sdk classes behind the CameraControl interface. Commands run
 * one at a time on a single-thread executor: the SDK connect task queued by the constructor, then
 * preview start, mode switches, photos, videos and pings. Tasks in this package write the volatile
 * state and modeCode fields, and other threads read them through getStatus and getCameraState.
 * Preview restarts go through retry helpers that try the stream call up to three times. openAlbum
 * stops the stream and sets a pending flag, and checkPlayback later clears the flag once the
 * stream starts again.
 */
package com.quadevik.uavgs.camera;

import android.app.Activity;
import android.content.Intent;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.camera.album.PbMainActivity;
import com.quadevik.uavgs.camera.sdk.CameraManager;
import com.quadevik.uavgs.camera.sdk.CameraSession;
import com.quadevik.uavgs.camera.sdk.CameraStatus;
import com.quadevik.uavgs.camera.sdk.PreviewManager;
import com.quadevik.uavgs.camera.sdk.SdkWrapper;
import com.quadevik.uavgs.camera.sdk.SessionInfo;
import com.quadevik.uavgs.util.ToastUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BanLvControl implements CameraControl {

	/**
	 * Replaced by stopPreview, so tasks queued before that call are dropped.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private static BanLvControl instance;
	private PreviewManager previewController;
	volatile int state;
	volatile int modeCode;
	SessionInfo storage;
	CameraSession cameraSession;
	private boolean stopRequested;
	private CameraStatus modeDetector;
	boolean videoReachable;
	/**
	 * Set by openAlbum and cleared by checkPlayback only once a stream restart succeeds.
	 */
	private volatile boolean playbackPending = false;
	
	
	/**
	 * Not connected gives state 0 and mode 0. Recording gives 2/48 with video preview, otherwise 1/32
	 * with still preview.
	 */
	final void initCamera() {
		final SdkWrapper sdkHelper = new SdkWrapper();
		sdkHelper.setTimeout( 300 );
		storage = new SessionInfo();
		cameraSession = CameraSession.getInstance();
		modeDetector = new CameraStatus();
		previewController = new PreviewManager();
		// State 0 and mode 0 here mean that no preview stream is started.
		if (!CameraManager.isConnected()) {
			state = 0;
			modeCode = 0;
		} else if (modeDetector.isRecording()) {
			state = 2;
			modeCode = 48;
			startPreviewWithRetry(com.icatch.wificam.a.b.h.ICH_VIDEO_PREVIEW_MODE);
		} else {
			state = 1;
			modeCode = 32;
			startPreviewWithRetry(com.icatch.wificam.a.b.h.ICH_STILL_PREVIEW_MODE);
		}

	}

	/**
	 * Stops at the first success and makes at most three attempts; for example, fail then succeed
	 * makes two calls and returns true. The same parameter object is reused for each attempt.
	 */
	final boolean startPreviewWithRetry(com.icatch.wificam.a.b.h mode) {
		boolean result = false;
		int retryCount = 0;
		final com.icatch.wificam.a.b.g previewParam = new com.icatch.wificam.a.b.g();
		for (; !result && retryCount < 3; retryCount++) {
			result = previewController.startStream(previewParam, mode, true);
		}
		return result;
	}

	/**
	 * The first call builds the instance, and its constructor queues the SDK connect task.
	 */
	public static BanLvControl getInstance() {
		if (instance == null) {
			synchronized (BanLvControl.class) {
				if (instance == null) {
					instance = new BanLvControl();
				}
			}
		}
		return instance;
	}

	boolean stopStreamWithRetry() {
		boolean result = false;
		int retryCount = 0;
		for (; !result && retryCount < 3; retryCount++) {
			result = previewController.stopStream();
		}
		return result;
	}

	/**
	 * With no live preview view or a null mode, this returns false without touching the stream.
	 * Otherwise the player is paused, the stream is stopped then restarted, and the player is
	 * resumed whatever the outcome.
	 */
	boolean restartPreview(final com.icatch.wificam.a.b.h mode) {
		boolean available = false;
		final VideoPlayerControl player = ZOrderPreview.getWeakReferencePreview();
		if ((player != null) && (mode != null)) {
			player.pause();
			if (stopStreamWithRetry()) {
				if (startPreviewWithRetry(mode)) {
					available = true;
				} else {
					available = false;
				}
			} else {
				available = false;
			}
			player.start();
		}
		return available;
	}

	private BanLvControl() {
		// Queued first, so the connect runs before any command submitted later on this executor.
		executor.execute(new SdkInitTask(this));
	}

	/**
	 * A null callback is ignored; a null message passes a null result instead of an empty
	 * CommandResult.
	 */
	void notifyFailure( final ErrorCallback errorCallback, String message ) {
		if (errorCallback != null) {
			final CommandResult result = (message == null) ? 
					null : new CommandResult(message, null, null);
			errorCallback.onError(result);
		}
	}

	void notifySuccess( final ResultCallback resultCallback, String message ) {
		if (resultCallback != null) {
			final CommandResult result = (message == null) ? 
					null : new CommandResult(message, null, null);
			resultCallback.onResult(result);
		}
	}

	@Override
	public void startPreview() {
		executor.execute(new InitCameraTask(this));
	}

	@Override
	public boolean isConnected() {
		return CameraManager.isConnected();
	}

	@Override
	public void switchMode( final int mode, final ResultCallback okCallback,
			final ErrorCallback errCallback) {
		executor.execute(new BanLvModeSwitchTask(this, mode, okCallback, errCallback));
	}
	
	private void pausePreview() {
		final VideoPlayerControl player = ZOrderPreview.getWeakReferencePreview();
		if (player != null) {
			player.pause();
			// The result of the stop is ignored; the player stays paused either way.
			stopStreamWithRetry();
		}
	}

	@Override
	public void openAlbum(Activity activity) {
		// The album is refused while modeCode is 48, the value set when recording is detected or a
		// video starts.
		if (modeCode != 48) {
			pausePreview();
			playbackPending = true;
			Intent intent = new Intent();
			intent.setClass(activity, PbMainActivity.class);
			activity.startActivity(intent);
		} else {
			ToastUtil.showToastRes(R.string.toast_cant_change_when_capture);
		}
	}

	@Override
	public void takePhoto(final ResultCallback onSuccess, final ErrorCallback onError) {
		executor.execute(new StillPreviewTask(this, onSuccess, onError));
	}

	@Override
	public int getStatus() {
		return state;
	}

	@Override
	public void stopPreview() {
		// shutdownNow interrupts the running task and discards queued ones; later commands run on a
		// fresh executor.
		executor.shutdownNow();
		executor = Executors.newSingleThreadExecutor();
		if (CameraManager.isConnected()) {
			// The disconnect runs on the caller's thread, not on the executor.
			CameraManager.disconnect();
		}
	}

	@Override
	public void startVideo(final ResultCallback okCallback, final ErrorCallback errCallback) {
		executor.execute(new VideoStartTask(this, errCallback, okCallback));
	}

	@Override
	public void stopVideo(final ResultCallback okCallback, final ErrorCallback errCallback) {
		executor.execute(new VideoStopTask(this, okCallback, errCallback));
	}

	@Override
	public void pingCamera(final ResultCallback okCallback, final ErrorCallback errCallback) {
		// Cleared before the ping is queued, so isPreviewing can report true again once
		// videoReachable is set.
		stopRequested = false;
		executor
				.execute(new BanLvPingTask(this, okCallback, errCallback));
	}

	@Override
	public int getCameraState() {
		return modeCode;
	}

	@Override
	public boolean isPreviewing() {
		// release sets stopRequested and pingCamera clears it, so this is false after release until
		// the next ping.
		return videoReachable && !stopRequested;
	}

	@Override
	public void release() {
		this.stopRequested = true;
	}

	@Override
	public boolean isReady() {
		return CameraManager.isConnected();
	}

	/**
	 * Does nothing unless openAlbum left a restart pending; a failed restart keeps the flag, so
	 * the next call tries again.
	 */
	public void checkPlayback() {
		if (playbackPending) {
			final boolean available = previewController.startStreamWithRetry();
			if ( available ) {
				playbackPending = false;
			}
		}
	}
}
