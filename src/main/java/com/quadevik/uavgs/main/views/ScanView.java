/*
 * Shows a scanning animation and checks the camera, reporting the outcome through toasts and an
 * EventBus event. A scan starts one second after the view is first attached, and again on each tap
 * of the centre image. startScan pings the camera unless the feature flag is on; the ping
 * callbacks then call onScanFinished or onScanFailed, which post the clearing of the animation to
 * the main-thread handler.
 */
package com.quadevik.uavgs.main.views;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadevik.uavgs.FeatureFlags;
import com.quadevik.uavgs.R;
import com.quadevik.uavgs.data.IntHolder;
import com.quadevik.uavgs.camera.CameraControl;
import com.quadevik.uavgs.camera.CameraFactory;
import com.quadevik.uavgs.util.ToastUtil;

public class ScanView extends RelativeLayout {
    ImageView scanBackground;

    /**
     * Bound to the main looper, so callbacks arriving on any thread can reach the views through
     * it.
     */
    Handler handler;

    /**
     * Guards onAttachedToWindow so that detaching and re-attaching does not schedule another scan.
     */
    private boolean scanStarted;
    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    final void startScan() {
        // Clearing first makes a repeated tap restart the animation from its beginning.
        scanBackground.clearAnimation();
        scanBackground.startAnimation(getMyAnimation());
        if (FeatureFlags.isEnabled()) {
            // With the flag on, the camera is not pinged and the scan is reported as finished with
            // a camera that is not ready.
            onScanFinished(false);
        } else {
            CameraControl camera = CameraFactory.getControl();
            camera.pingCamera(new CameraResultCallback(this, camera),
                    new CameraErrorCallback(this));
        }
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.scan_view,
                this, true);
        handler = new Handler(Looper.getMainLooper());
        scanBackground = (ImageView) v.findViewById(R.id.scan_plane_background);
        ImageView scanPlaneCenter = (ImageView)v.findViewById(R.id.scan_plane_center);
        scanPlaneCenter.setOnClickListener(new ScanClickListener(this));
    }

    void onScanFinished(boolean isCameraReady) {
        handler.post(new ClearScanAnimationRunnable(this));
        if (isCameraReady) {
            ToastUtil.showToastRes(R.string.toast_scan_plan_camera_success);
        } else {
            ToastUtil.showToastRes(R.string.toast_scan_plan_success_camera_fail);
        }
        // Posted whether or not the camera is ready; onScanFailed posts nothing.
        EventBus.getDefault().post(new IntHolder(1));
    }

    final void onScanFailed() {
        handler.post(new ClearScanAnimationOnFailRunnable(this));
        ToastUtil.showToastRes(R.string.toast_scan_plan_camera_fail);
    }

    private Animation getMyAnimation() {
        Animation translate = AnimationUtils.loadAnimation(getContext(),
                R.anim.scan_plane);
        // fillAfter keeps the animation's end state until clearAnimation is called.
        translate.setFillAfter(true);
        return translate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!scanStarted) {
            scanStarted = true;
            handler.postDelayed(new ScanStartRunnable(this), 1000);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scanBackground.clearAnimation();
    }
}
