/*
 * Relative layout that hosts a video preview surface created by CameraFactory and passes start,
 * stop and restart calls to it. The surface must also implement VideoPlayerControl. Its prepared,
 * start, completion and error callbacks are set to relay objects that are given this layout.
 * Visibility changes of the layout or its ancestors are copied onto the surface, and the z-order
 * overlay flag is applied by detaching the surface and re-attaching it.
 */
package com.quadevik.uavgs.components;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadevik.uavgs.camera.CameraFactory;
import com.quadevik.uavgs.camera.VideoPlayerControl;
import com.quadevik.uavgs.camera.VideoPlayerListeners;
import com.quadevik.uavgs.camera.ZOrderOverlay;

public class VideoPlayComp extends RelativeLayout {
    private SurfaceView previewView;
    private VideoPlayerControl preview;
    VideoPlayerListeners previewListener;

    public VideoPlayComp(Context context) {
        this(context, null);
    }

    public VideoPlayComp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayComp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPreview(context);
    }

    private void initPreview(Context context) {
        previewView = CameraFactory.createPreview(context, this);
        // Any other surface type makes construction fail with a RuntimeException, so preview is
        // non-null in every instance that is built.
        if (previewView instanceof VideoPlayerControl) {
            preview = (VideoPlayerControl) previewView;
            preview.setOnPreparedListener(new VideoPreparedRelay(this));
            preview.setOnStartPlayListener(new VideoEventRelay(this));
            preview.setOnCompletionListener(new VideoCompletionRelay(this));
            preview.setOnErrorListener(new VideoErrorRelay(this));
        } else {
            throw new RuntimeException("the SurfaceView must be instance of Preview!");
        }
    }

    public void stopPreview() {
        Log.i("preview", "stop");
        preview.release();
    }

    public void startPreview(String sharedURL) {
        Log.i("preview", "start");
        // The string is parsed as a Uri and set as the source before playback starts.
        preview.setVideoURI(Uri.parse(sharedURL));
        preview.start();
    }

    public void restartPreview() {
        Log.i("preview", "restart");
        preview.release();
        preview.start();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The null check covers calls that arrive before initPreview has set the fields.
        if (preview != null && previewView != null) {
            // The visibility passed is that of changedView, which may be an ancestor, so hiding a
            // parent also hides the surface.
            setPreviewVisibility(visibility);
        }
    }

    public void setPreviewListener(VideoPlayerListeners previewListener) {
        this.previewListener = previewListener;
    }

    public void setPreviewVisibility(int visibility) {
        switch (visibility) {
            case View.VISIBLE:
            case View.INVISIBLE:
            case View.GONE:
                previewView.setVisibility(visibility);
                break;
            default:
                // 不可能的，抛出异常，说明错误了。
                throw new RuntimeException("the value of visibility is WRONG!");
        }
    }

    /**
     * 重新添加预览视图，使媒体叠加设置生效。
     * @param overlay true允许，false禁止。
     */
    public void setZOrderMediaOverlay(boolean overlay) {
        if (previewView instanceof ZOrderOverlay) {
            // Calling addView without an index appends the surface as the last child, so its
            // drawing order among its siblings can change.
            removeView(previewView);
            ((ZOrderOverlay) previewView).setShouldZOrderMediaOverlay(overlay);
            addView(previewView);
        }
    }
}
