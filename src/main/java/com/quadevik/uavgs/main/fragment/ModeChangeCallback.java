/*
 * Handles a refused mode change by showing a toast and flipping the mode switch back to where it
 * was.
 */
package com.quadevik.uavgs.main.fragment;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.camera.CommandResult;
import com.quadevik.uavgs.camera.ErrorCallback;
import com.quadevik.uavgs.util.ToastUtil;

class ModeChangeCallback implements ErrorCallback {

    final ModeSwitchListener parent;

    ModeChangeCallback(ModeSwitchListener listener) {
        parent = listener;
    }

    @Override
    public void onError(CommandResult result) {
        // Set first so that ModeSwitchListener skips the posted toggle instead of sending it as a
        // new mode request.
        parent.cameraFragment.recording = true;
        ToastUtil.showToastText(parent.cameraFragment.getString(R.string.toast_change_mode_failed));
        parent.cameraFragment.handler.post(new ModeRevertRunnable(this));
    }

}
