/*
 * Plays a video URL on a SurfaceView through native libraries loaded once by the static block.
 * start checks the active CameraFactory control, then launches PlayerStartThread and
 * PlayLoopThread and reports the prepared and start-play events through
 * ZOrderPreview.deliverEvent. playState records progress: 1 after setVideoURI, 3 after start, 4
 * after pause, 5 after release, and -1 when start's check fails. Frames are drawn onto the surface
 * with drawFrame, scaled by a matrix derived in setBitmapSize.
 */
package com.quadevik.uavgs.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.quadevik.uavgs.FeatureFlags;

import java.lang.ref.WeakReference;

public class GoProPreview extends ZOrderPreview {

	/**
	 * This field is separate from ZOrderPreview's, but both constructors register the same object,
	 * so both getters return the latest instance.
	 */
	private static WeakReference<VideoPlayerControl> weakPreview;
	static {
		System.loadLibrary("ffmpeg");
		System.loadLibrary("videoplayer");
	}

	/**
	 * Returns without drawing if there is no holder or no canvas. The unlock in finally posts the
	 * canvas even when drawing throws.
	 */
	final void drawFrame(SurfaceHolder surfaceHolder,
			Bitmap bitmap, Matrix matrix, Paint paint) {
		if (surfaceHolder == null) {
			return;
		}
		Canvas canvas = null;
		try {
			canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				canvas.drawBitmap(bitmap, matrix, paint);
			}
		} finally {
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	int videoWidth = 0;
	int videoHeight = 0;

	final native long initialWithUrl( String url);
	final native void play( long playerHandler, Bitmap bitmap);
	final native void stop(long playerHandler);

	Matrix matrix;
	private Thread playThread;
	Bitmap frameBitmap;
	volatile int playState = 0;
	long nativeHandle;
	String videoUrl;

	private void registerSelf() {
		matrix = new Matrix();
		getHolder().setFormat(PixelFormat.RGBX_8888);
		getHolder().setKeepScreenOn(true);
		getHolder().addCallback(new GoProSurfaceCallback(this));
		weakPreview = new WeakReference<VideoPlayerControl>(this);
	}

	public GoProPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerSelf();
	}

	public GoProPreview(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoProPreview(Context context) {
		super(context);
		registerSelf();
	}

	public static VideoPlayerControl getWeakReferencePreview() {
		return weakPreview.get();
	}
	
	@Override
	public void start() {
		// Without an active preview and with the feature flag off, this reports event -1 (an
		// onError call) and plays nothing.
		if (!CameraFactory.getControl().isPreviewing()
				&& !FeatureFlags.isEnabled()) {
			deliverEvent(-1, null);
			playState = -1;
		} else {
			// Restarts a BanLvControl stream left pending by openAlbum; the call creates the
			// BanLvControl singleton if none exists.
			BanLvControl.getInstance().checkPlayback();
			// Already playing, or no URL set, means nothing happens.
			if (playState != 3 && videoUrl != null) {
				// From the paused state, the existing loop thread is interrupted instead of
				// starting new threads.
				if ((playState == 4) && (playThread != null)) {
					playState = 3;
					playThread.interrupt();
				} else {
					playState = 3;
					this.deliverEvent(1, null);
					new PlayerStartThread(this).start();
					playThread = new PlayLoopThread(this);
					playThread.start();
					deliverEvent(2, null);
				}
			}
		}
	}

	@Override
	public void pause() {
		// Only a playing preview becomes paused; other states are left unchanged.
		if (playState == 3) {
			playState = 4;
		}
	}

	@Override
	public void release() {
		// A paused preview also has its loop thread interrupted; states other than 3 and 4 are
		// unchanged.
		if (playState == 3) {
			playState = 5;
		} else if ((playState == 4) && (playThread != null)) {
			playState = 5;
			playThread.interrupt();
		}
	}

	@Override
	public void setVideoURI(Uri url) {
		// Resets the state to 1 whatever it was before.
		this.videoUrl = url.toString();
		playState = 1;
	}

	/**
	 * Replaces the frame bitmap and, once the video size is known, scales frames to it. For
	 * example, a 1280x720 video with a 640x360 bitmap gives a scale of 2 on each axis. If either
	 * video dimension is not positive, the matrix is left unchanged.
	 */
	public void setBitmapSize(int width, int height) {
		if (frameBitmap != null) {
			frameBitmap.recycle();
		}
		frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (videoWidth > 0 && videoHeight > 0) {
			matrix.reset();
			matrix.setScale(videoWidth / ((float)frameBitmap.getWidth()),
					videoHeight / ((float)frameBitmap.getHeight()));
		}
	}
}
