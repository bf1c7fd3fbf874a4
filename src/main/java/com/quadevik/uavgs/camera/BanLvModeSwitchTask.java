/*
 * Runnable that switches a BanLvControl camera between still preview (mode 1) and video preview
 * (mode 2). It restarts the preview in the matching mode, reports the outcome through the given
 * callbacks, and on success records the new mode in control.state.
 */
package com.quadevik.uavgs.camera;

class BanLvModeSwitchTask implements Runnable {
    final BanLvControl control;
    final int mode;
    final ResultCallback successCallback;
    final ErrorCallback errorCallback;

    BanLvModeSwitchTask(BanLvControl control, int mode, ResultCallback successCallback, ErrorCallback errorCallback) {
        this.control = control;
        this.mode = mode;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 1:
                if (control.restartPreview(com.icatch.wificam.a.b.h.ICH_STILL_PREVIEW_MODE)) {
                    // Success is reported before state changes, so callbacks read the old state.
                    // State 1 follows the still preview restart and 2 the video one.
                    control.notifySuccess(successCallback, null);
                    control.state = 1;
                } else {
                    control.notifyFailure(errorCallback, null);
                }
                break;
            case 2:
                if (control.restartPreview(com.icatch.wificam.a.b.h.ICH_VIDEO_PREVIEW_MODE)) {
                    control.notifySuccess(successCallback, null);
                    control.state = 2;
                } else {
                    control.notifyFailure(errorCallback, null);
                }
                break;
            // Only modes 1 and 2 are accepted. Any other value throws AssertionError out of run on
            // whichever thread executes the task, before any callback fires or any state changes.
            default:
                throw new AssertionError("The mode of camera is wrong!");

        }

    }
}
