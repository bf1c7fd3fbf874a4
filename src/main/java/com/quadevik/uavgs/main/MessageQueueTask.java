/*
 * Drains activity.bundles, a queue of Bundles that each carry an int "type" and a String "info",
 * into activity.alertLayout. Type 1 becomes a popup and every other type becomes a StatusView.
 * Each run first prunes children already set to GONE, then fills the free slots, then drops the
 * handled bundles from the front of the queue. If bundles remain, it posts activity.delayedTask on
 * activity.uiHandler after 2000 ms. The shared activity.ready flag is cleared when an alert opens
 * and set again by AlertCloseListener.
 */
package com.quadevik.uavgs.main;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.types.tip.StatusView;
import com.quadevik.uavgs.util.GeoUtils;

/**
 * Moves queued messages into the tip layout, at most five at a time.
 * Error messages open a single alert popup instead.
 */
class MessageQueueTask implements Runnable {

    final MapModelActivity activity;

    MessageQueueTask(MapModelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.bundles.isEmpty()) {
            // Walks backward so that removeViewAt does not shift the indices of children not yet
            // checked.
            for (int i = activity.alertLayout.getChildCount() - 1; i >= 0; i--) {
                View child = activity.alertLayout.getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    activity.alertLayout.removeViewAt(i);
                }
            }

            int count = activity.alertLayout.getChildCount();
            // More than five children means there is no free slot; the queue is left untouched and
            // nothing is reposted.
            if (count > 5) {
                return;
            }

            // Takes as many bundles as there are free slots. Example: 3 visible children and 4
            // queued bundles give count 2. With exactly 5 children, count becomes 0, nothing is
            // shown and the unchanged queue is reposted.
            if (activity.bundles.size() > 5 - count) {
                count = 5 - count;
            } else {
                count = activity.bundles.size();
            }

            for (int i = 0; i < count; i++) {
                Bundle bundle = activity.bundles.get(i);
                int type = bundle.getInt("type");
                String info = bundle.getString("info");
                // A type 1 bundle uses up one unit of count but never adds a child view. While an
                // alert is already open (ready is false), the bundle is still removed below
                // without being shown.
                if (1 == type) {
                    if (activity.ready) {
                        View view = activity.getLayoutInflater().inflate(R.layout.alert_error_layout, null);
                        PopupWindow popupWindow = new PopupWindow(view,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        popupWindow.setOutsideTouchable(false);
                        popupWindow.setAnimationStyle(R.style.sharePopupAnimator);
                        popupWindow.setBackgroundDrawable(new ColorDrawable());
                        popupWindow.showAtLocation((View) activity.findViewById(R.id.fragment_group), Gravity.CENTER, 0, 0);
                        AlertCloseListener alertCloseListener = new AlertCloseListener(this, popupWindow);
                        view.findViewById(R.id.alert_close).setOnClickListener(alertCloseListener);
                        ((TextView) view.findViewById(R.id.alert_error_text)).setText(info);
                        // Blocks further error popups until AlertCloseListener sets ready again.
                        activity.ready = false;
                    }
                } else {
                    // Other types become a StatusView, sized from 124.0 by 37.0 through
                    // GeoUtils.dpToPx and appended to the layout.
                    StatusView statusView = new StatusView(activity.getBaseContext());
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(GeoUtils.dpToPx(MapModelActivity.getInstance().getBaseContext(), 124.0F),
                                    GeoUtils.dpToPx(MapModelActivity.getInstance().getBaseContext(), 37.0F));
                    statusView.setStatus(type, info);
                    statusView.setLayoutParams(params);
                    activity.alertLayout.addView(statusView);
                }
            }

            // Removes from the highest index down, so exactly the first count bundles (the ones
            // just handled) leave the queue.
            for (int i = count - 1; i >= 0; i--) {
                activity.bundles.remove(i);
            }

            // Reposts only when work is left; an empty queue posts nothing.
            if (activity.bundles.size() > 0) {
                activity.uiHandler.postDelayed(activity.delayedTask, 2000);
            }
        }
    }
}
