/*
 * Turns the mode switch's checked state into a camera mode request, and undoes a flip the user
 * makes while clicks are throttled.
 */
package com.quadevik.uavgs.main.fragment;

import android.widget.CompoundButton;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.util.ToastUtil;

class ModeSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final CameraFragment cameraFragment;

    ModeSwitchListener(CameraFragment fragment) {
        cameraFragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A toggle made to revert a refused change is skipped once.
        if (cameraFragment.recording) {
            cameraFragment.recording = false;
            return;
        }
        if (cameraFragment.isClickThrottled()) {
            // Setting the flag before posting the toggle makes the revert's own callback stop at
            // the check above instead of sending a request.
            cameraFragment.recording = true;
            ToastUtil.showToastRes(R.string.toast_click_too_fast);
            cameraFragment.handler.post(new ToggleRevertRunnable(this));
            return;
        }
        // Checked asks for mode 2 and unchecked for mode 1; ModeChangeCallback reverts the switch
        // if the camera refuses.
        int targetMode = isChecked ? 2 : 1;
        cameraFragment.cameraController.switchMode(targetMode, null, new ModeChangeCallback(this));
    }

}
