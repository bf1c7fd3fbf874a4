/*
 * Camera panel that shows the live video preview and sends photo and video commands through the
 * CameraControl that CameraFactory supplies. onCreateView binds the views. The helper listeners
 * call back into switchMode, isClickThrottled and setBarRecording. Preview callbacks update
 * playState and post panel changes through handler. IntHolder orders from EventBus start, stop or
 * restart the preview, and they arrive only while the fragment is registered, between onResume and
 * onPause.
 */
package com.quadevik.uavgs.main.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.quadevik.uavgs.FeatureFlags;
import com.quadevik.uavgs.R;
import com.quadevik.uavgs.data.IntHolder;
import com.quadevik.uavgs.camera.CameraControl;
import com.quadevik.uavgs.camera.CameraFactory;
import com.quadevik.uavgs.camera.VideoPlayerListeners;
import com.quadevik.uavgs.components.VideoPlayComp;
import com.quadevik.uavgs.model.CameraCommand;
import com.quadevik.uavgs.model.CameraUrlCache;
import com.quadevik.uavgs.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 相机面板
 *
 */
public class CameraFragment extends BasePanelFragment implements VideoPlayerListeners {

    /**
     * Time of the last accepted click in ms. It starts at 0, so the first click is never
     * throttled.
     */
    private long lastClickTime;

    /**
     * 视频驻屏面板
     */
    ImageView contentView;

    /**
     * 拍摄开关
     */
    ImageButton barController;
    /**
     * 模式切换开关
     */
    Switch barSwitcher;
    /**
     * 面板切换按钮
     */
    private ImageButton switcher;
    /**
     * 当前是否在录像状态
     */
    boolean recording;
    /**
     * 相机控制底栏
     */
    private View cameraBar;
    /**
     * 当前播放状态
     */
    private int playState = 0;
    /**
     * 视频播放组件
     */
    VideoPlayComp preview;
    /**
     * 相机控制器代理
     */
    CameraControl cameraController;
    /**
     * 主线程 Handler
     */
    Handler handler;
    /**
     * 根布局
     */
    View rootView;
    /**
     * 暂停时预览是否可见
     */
    private boolean wasPlaying;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_camera, container, false);

        //限定自己的范围
        setState(false, true);

        //设置为相机面板
        ViewSwitcher.getInstance().setCameraPanel(this);

        //获取摄像机控制
        cameraController = CameraFactory.getControl();

        //如果摄像头没有连接，则打开预览
        if(!cameraController.isConnected()) {
            cameraController.startPreview();
        }

        // The Handler binds to the looper of the thread running onCreateView, so every posted
        // runnable runs there. It must exist before any preview callback posts to it.
        handler = new Handler();

        // bindViews reads cameraController's state, so it has to run after the control is fetched
        // above.
        bindViews(rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new CameraLayoutListener(this));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Undoes the setCameraPanel registration made in onCreateView.
        ViewSwitcher.getInstance().removePanel(this);

        super.onDestroy();
    }


    /**
     * 通过角标切换模式
     */
    void switchMode(int mode) {

        // Mode 0 only shows a failure toast and 1 takes a photo. Mode 2 toggles video, and any
        // other value throws.
        switch (mode) {

            case 0:
                ToastUtil.showToastRes(R.string.toast_unknown_mode_failed);
                break;
            case 1:
                cameraController.takePhoto(null, new CameraOrderHandler(this));
                break;
            case 2:

                //切换视频模式
                if(cameraController.getCameraState() == 16
                        || cameraController.getCameraState() == 48) {
                    // On success the hide handler runs; on failure the order toast handler runs.
                    cameraController.stopVideo(new CameraHideHandler(this),
                            new CameraOrderToastHandler(this));
                } else {
                    cameraController.startVideo(new CameraShowHandler(this),
                            new CameraOrderFailureHandler(this));
                }
                break;
            default:
                throw new RuntimeException("this mode in camera is wrong!");
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews(View rootView) {
        barController = (ImageButton) rootView.findViewById(R.id.camera_bar_controller);
        switcher = (ImageButton) rootView.findViewById(R.id.camera_switcher);
        contentView = (ImageView) rootView.findViewById(R.id.camera_content);
        barSwitcher = (Switch) rootView.findViewById(R.id.camera_bar_switcher);
        preview = (VideoPlayComp) rootView.findViewById(R.id.camera_preview);
        cameraBar = rootView.findViewById(R.id.camera_bar);

        // Tapping anywhere on the root view goes to CaptureClickListener.
        rootView.setOnClickListener(new CaptureClickListener(this));

        //绑定按钮
        final ControlBarClickListener listener = new ControlBarClickListener(this);
        barController.setOnClickListener(listener);
        switcher.setOnClickListener(listener);

        //模式切换
        barSwitcher.setOnCheckedChangeListener(new ModeSwitchListener(this));

        //如果摄像头的状态本身就是录制中，则显示出录制
        if(cameraController.getCameraState() == 48) {
            // Restores the recording look when the fragment is created while the camera is already
            // at state 48.
            showRecordingState();
        }
    }

    /**
     * 设置相机打开状态（投递到主线程执行）
     */
    final void setBarRecording(final boolean on) {

        if(on) {
            // Posting lets callers on any thread change the bar; the runnables run on handler's
            // thread.
            handler.post(new RecordStartRunnable(this));
        } else {
            handler.post(new RecordStopRunnable(this));
        }
    }

    /**
     * 录像状态的处理
     */
    private void showRecordingState() {

        recording = true;

        //显示录制状态
        barSwitcher.setChecked(true);
        // The mode switch is locked in the checked position for as long as recording is shown.
        barSwitcher.setEnabled(false);
        barController.setImageResource(R.drawable.camera_bar_recording);
    }

    /**
     * 点击过快的时间限制（防抖动）
     */
    final boolean isClickThrottled() {

        long currentTimeMillis = System.currentTimeMillis();

        // Example: clicks at 5000 ms and 5600 ms. The second returns true and leaves lastClickTime
        // at 5000, so a third click at 6100 ms passes because 1100 is not below 1000.
        if (currentTimeMillis - lastClickTime < 1000) {
            return true;
        } else {
            lastClickTime = currentTimeMillis;
            return false;
        }
    }

    /**
     * 发生错误
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // playState latches at -1, so only the first error shows a toast and releases the control;
        // later errors return false and do nothing more.
        if(playState == -1) return false;
        playState = -1;

        ToastUtil.showToastRes(R.string.toast_load_preview_failed);

        //关闭当前连接
        CameraFactory.getControl().release();

        // Releases the shared control from CameraFactory before the scan panel is shown.
        handler.post(new ShowScanPanelRunnable(this));

        return true;
    }

    /**
     * 完成播放
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        // Completion is handled once per entry into state 5; this also absorbs the direct call
        // made by order 2.
        if(playState == 5) return;
        playState = 5;

        //显示扫描页面
        handler.post(new ShowScanViewAndHideRunnable(this));
    }

    /**
     * 正在播放
     */
    @Override
    public void onStartPlay(MediaPlayer mp) {
        // Each playState value guards its own callback, so repeated start or prepare reports post
        // only one runnable.
        if(playState == 2) return;
        playState = 2;

        //隐藏驻帧页面
        handler.post(new HideScanPanelRunnable(this));
    }

    /**
     * 准备就绪（第一次缓冲）
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        if(playState == 1) return;
        playState = 1;

        //隐藏驻帧页面
        handler.post(new HideScanViewRunnable(this));
    }

    /**
     * Receives video orders from the event bus
     * @param holder    payload
     */
    public void onEventMainThread(final IntHolder holder) {
        // Orders other than 1, 2 and 3 fall through the switch and are ignored.
        final int order = holder.getValue();

        switch (order) {

            case 1:

                preview.setVisibility(View.VISIBLE);
                String address = CameraUrlCache.getUrl(CameraCommand.preview_address);

                // With the feature flag on, a fixed test stream replaces the cached preview
                // address and a toast announces it.
                if(FeatureFlags.isEnabled()) {
                    address = "rtsp://203.0.113.10:554/live/1/test.sdp";
                    ToastUtil.showToastText("使用本地视频进行测试！");
                }
                preview.startPreview(address);
                break;

            case 2:

                preview.stopPreview();
                // Calls onCompletion directly so the scan view comes back after a manual stop; if
                // playState is already 5, the call does nothing.
                onCompletion(null);
                break;
            case 3:
                preview.restartPreview();
                break;
        }
    }

    /**
     * On preview enter large mode
     */
    @Override
    public void onEnterLarge() {

        // In large mode the preview is not drawn as a media overlay, and the control bar replaces
        // the switcher button.
        preview.setZOrderMediaOverlay(false);
        cameraBar.setVisibility(View.VISIBLE);
        switcher.setVisibility(View.GONE);
    }

    /**
     * On preview exit large mode
     */
    @Override
    public void onExitLarge() {

        preview.setZOrderMediaOverlay(true);
        cameraBar.setVisibility(View.GONE);
        switcher.setVisibility(View.VISIBLE);
    }

    /**
     * On preview hidden
     */
    @Override
    public void onHidden() {

        //Hide itself
        getActivity().findViewById(R.id.camera_fragment).setVisibility(View.GONE);
    }

    /**
     * On preview displayed
     */
    @Override
    public void onShown() {

        //Show itself
        getActivity().findViewById(R.id.camera_fragment).setVisibility(View.VISIBLE);
    }

    /**
     * On pause
     */
    @Override
    public void onPause() {
        // The preview is hidden only if the panel is large or visible in compact form; wasPlaying
        // records this so onResume can show it again.
        if(isLargeMode() || isCompactVisible()) {

            preview.setPreviewVisibility(View.GONE);
            wasPlaying = true;
        }

        //Unregister from Event bus
        EventBus.getDefault().unregister(this);

        // Clearing the listener stops preview callbacks from reaching this fragment until onResume
        // sets it again.
        preview.setPreviewListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        preview.setPreviewListener(this);

        //Register to Event bus
        EventBus.getDefault().register(this);

        if(wasPlaying) {

            // Overlay ordering is reapplied from the current mode, matching what onEnterLarge and
            // onExitLarge set.
            preview.setZOrderMediaOverlay(!isLargeMode());
            preview.setPreviewVisibility(View.VISIBLE);

            wasPlaying = false;
        }
    }
}
