/*
 * Sends the wheel's new position through FlightLink as an integer command offset around index 5.
 * For example, index 7 sends 20 and index 0 sends -50, while oldIndex is not used.
 */
package com.quadevik.uavgs.main;

import com.quadevik.uavgs.main.diagnostics.FlightLink;
import com.quadevik.uavgs.types.wheel.WheelValueListener;
import com.quadevik.uavgs.types.wheel.WheelView;

/**
 * 转轮设置
 */
class WheelChangeListener implements WheelValueListener {

    final MapModelActivity activity;

    WheelChangeListener(MapModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelChanged(WheelView view, int oldIndex, int newIndex) {
        // 以第 5 档为零点，每档对应 10
        FlightLink.getInstance().sendIntCommand((newIndex - 5) * 10);
    }
}
