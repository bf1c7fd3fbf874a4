/*
 * Common contract for the camera controllers that CameraFactory chooses between. It covers preview
 * and album access, connection and state queries, and asynchronous commands that report through a
 * ResultCallback or an ErrorCallback.
 */
package com.quadevik.uavgs.camera;

import android.app.Activity;

/**
 * 相机控制属性接口
 */
public interface CameraControl {

    void openAlbum(Activity activity);

    void startPreview();

    void stopPreview();

    /**
     * 释放资源
     */
    void release();

    boolean isConnected();

    boolean isReady();

    int getCameraState();

    boolean isPreviewing();

    int getStatus();

    void startVideo(ResultCallback successCallback, ErrorCallback errorCallback);

    void stopVideo(ResultCallback successCallback, ErrorCallback errorCallback);

    void takePhoto(ResultCallback successCallback, ErrorCallback errorCallback);

    void pingCamera(ResultCallback successCallback, ErrorCallback errorCallback);

    void switchMode(int mode, ResultCallback successCallback, ErrorCallback errorCallback);

}
