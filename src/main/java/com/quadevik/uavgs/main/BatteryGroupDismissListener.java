/*
 * Clears the owner's showing flag when the battery popup closes, so refreshBatteryInfo stops
 * writing to its views.
 */
package com.quadevik.uavgs.main;

import android.widget.PopupWindow;

/**
 * 关闭电池详细信息弹窗
 */
class BatteryGroupDismissListener implements PopupWindow.OnDismissListener {
    final BatteryGroupManager owner;

    BatteryGroupDismissListener(BatteryGroupManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.showing = false;
    }
}
