package com.quadevik.uavgs.main.fragment;

import android.view.View;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.util.ToastUtil;

class ControlBarClickListener implements View.OnClickListener {

    final CameraFragment cameraFragment;

    ControlBarClickListener(CameraFragment parent) {
        cameraFragment = parent;
    }

    @Override
    public void onClick(View v) {
        // Too-fast clicks only show a toast. The controller button re-applies the current mode;
        // the switcher calls setVisible(false), while the layout listener calls it with true.
        if (cameraFragment.isClickThrottled()) {
            ToastUtil.showToastRes(R.string.toast_click_too_fast);
        } else {
            switch (v.getId()) {
                case R.id.camera_bar_controller:
                    cameraFragment.switchMode(cameraFragment.cameraController.getStatus());
                    break;
                case R.id.camera_switcher:
                    cameraFragment.setVisible(false);
                    break;
            }
        }
    }

}
