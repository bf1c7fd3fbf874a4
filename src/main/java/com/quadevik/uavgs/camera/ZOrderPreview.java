/*
 * Serves as the base SurfaceView for video previews: it stores four playback listeners, maps
 * numeric event codes to them, applies the media-overlay z-order flag when attached, and keeps a
 * static weak reference to the most recently constructed instance for code that needs the current
 * preview.
 */
package com.quadevik.uavgs.camera;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

public abstract class ZOrderPreview extends SurfaceView implements
		VideoPlayerControl, ZOrderOverlay {

	/**
	 * Both constructors set this to true. It is applied only in onAttachedToWindow, so a change
	 * affects the next attach.
	 */
	private boolean shouldZOrderMediaOverlay;
	private OnVideoPreparedListener preparedListener;
	private OnVideoCompletionListener completionListener;
	private OnVideoErrorListener errorListener;
	private OnVideoStartPlayListener startPlayListener;

	/**
	 * Code -1 calls onError with what and extra both 100, 1 calls onPrepared, 2 calls onStartPlay,
	 * and 5 calls onCompletion. A missing listener is skipped silently, and any other code only
	 * logs a warning.
	 */
	void deliverEvent(final int event, final MediaPlayer player) {
		switch (event) {
		case -1:
			if (errorListener != null) {
				errorListener.onError(player, 100, 100);
			}
			break;
		case 1:
			if (preparedListener != null) {
				preparedListener.onPrepared(player);
			}
			break;
		case 2:
			if (startPlayListener != null) {
				startPlayListener.onStartPlay(player);
			}
			break;
		case 5:
			if (completionListener != null) {
				completionListener.onCompletion(player);
			}
			break;
		default:
			Log.w("deliveryVideoEvent", "the state has NOT any listener!");
			break;
		}
	}

	/**
	 * Held weakly so the view can still be garbage collected; the getter returns null before any
	 * construction or after collection.
	 */
	private static WeakReference<VideoPlayerControl> weakPreview;

	public ZOrderPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		shouldZOrderMediaOverlay = true;
		registerSelf();
	}

	public ZOrderPreview(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZOrderPreview(Context context) {
		super(context);
		shouldZOrderMediaOverlay = true;
		registerSelf();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reapplies the stored flag each time the view is attached to a window.
		setZOrderMediaOverlay(shouldZOrderMediaOverlay);
	}

	@Override
	public void setOnCompletionListener(final OnVideoCompletionListener listener) {
		completionListener = listener;
	}

	@Override
	public void setOnErrorListener(final OnVideoErrorListener listener) {
		errorListener = listener;
	}

	@Override
	public void setOnPreparedListener(final OnVideoPreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public void setOnStartPlayListener(final OnVideoStartPlayListener listener) {
		startPlayListener = listener;
	}

	@Override
	public void setShouldZOrderMediaOverlay(boolean flag) {
		shouldZOrderMediaOverlay = flag;
	}

	public static VideoPlayerControl getWeakReferencePreview() {
		return weakPreview != null ? weakPreview.get() : null;
	}
	private void registerSelf() {
		weakPreview = new WeakReference<VideoPlayerControl>(this);
	}

}
