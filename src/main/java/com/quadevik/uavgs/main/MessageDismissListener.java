/*
 * Clears PopupHelper.messageShowing once the message popup it is attached to closes.
 */
package com.quadevik.uavgs.main;

import android.widget.PopupWindow;

/**
 * 消息弹窗隐藏监听器
 */
final class MessageDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public void onDismiss() {
        PopupHelper.messageShowing = false;
    }
}
