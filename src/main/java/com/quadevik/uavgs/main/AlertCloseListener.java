/*
 * Handles the close button of the error alert popup that MessageQueueTask opens. It dismisses the
 * popup and sets activity.ready back to true, so the next queued error can open a new alert.
 */
package com.quadevik.uavgs.main;

import android.view.View;
import android.widget.PopupWindow;

import com.quadevik.uavgs.R;

class AlertCloseListener implements View.OnClickListener {

    final MessageQueueTask parent;
    final PopupWindow popup;

    AlertCloseListener(MessageQueueTask parent, PopupWindow popupWindow) {
        this.parent = parent;
        this.popup = popupWindow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_close:
                popup.dismiss();
                parent.activity.ready = true;
                break;
            default:
                break;
        }
    }
}
