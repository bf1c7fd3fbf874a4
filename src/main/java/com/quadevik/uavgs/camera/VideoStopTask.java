/*
 * Stops video recording through the control's camera session on whatever thread runs this task. On
 * success it reports to successCallback, then sets the control's state to 2 and modeCode to 0x20.
 * On failure it only reports to errorCallback and leaves both fields as they were.
 */
package com.quadevik.uavgs.camera;

/**
 * Callbacks run before state and modeCode are updated, so a success callback still reads the
 * previous values.
 */
class VideoStopTask implements Runnable {

    final BanLvControl control;
    final ResultCallback successCallback;
    final ErrorCallback errorCallback;

    VideoStopTask(
            BanLvControl control,
            ResultCallback successCallback,
            ErrorCallback errorCallback) {
        this.control = control;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        if (control.cameraSession.stopVideo()) {
            control.notifySuccess(successCallback, null);
            control.state = 2;
            control.modeCode = 0x20;
        } else {
            control.notifyFailure(errorCallback, null);
        }

    }
}
