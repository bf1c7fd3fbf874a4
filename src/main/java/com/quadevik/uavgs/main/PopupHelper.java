/*
 * Caches the app's popup windows in a static map keyed by "message", "setting" and "map_mode".
 * Each popup is held through a WeakReference, so a getter builds a new one once the old popup has
 * been collected. The getters return a reused or newly inflated window, and applyPopupStyle sets
 * the shared focus, outside-touch and animation settings. updateMessagePopup refreshes the message
 * popup's fields from a SensorState only while that popup is showing, and dismissPopup closes a
 * cached popup by key.
 */
package com.quadevik.uavgs.main;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.data.SensorState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于存放弹窗
 */
public class PopupHelper {
    /**
     * Set to true each time the message popup is fetched for showing; MessageDismissListener sets
     * it back to false.
     */
    static boolean messageShowing;
    /**
     * The settings list view, cached apart from its popup so that a rebuilt setting popup reuses
     * the same view while it is still reachable.
     */
    private static WeakReference<ViewGroup> settingGroup;
    /**
     * Entries are never removed, so a key stays mapped after its popup is collected; every lookup
     * therefore checks both the reference and its target.
     */
    private static final Map<String, WeakReference<PopupWindow>> popupWindows
            = new HashMap<String, WeakReference<PopupWindow>>(6);

    public static boolean isMessageShowing() {
        return messageShowing;
    }

    /**
     * Returns the cached message popup while it is still reachable. Both a fresh build and a
     * reused popup set messageShowing.
     */
    public static PopupWindow getMessagePopup(Context context) {
        // Set before any cache check, so the flag records that the popup was requested, whether or
        // not the caller shows it; it stays true until the dismiss listener runs.
        messageShowing = true;
        if (popupWindows.get("message") != null
                && popupWindows.get("message").get() != null) {
            return popupWindows.get("message").get();
        }
        //创建消息弹窗
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.top_bar_message, null);
        PopupWindow popupWindow = new PopupWindow(viewGroup,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dismiss listener is attached only when the popup is built; a reused popup keeps the
        // listener it already has.
        popupWindow.setOnDismissListener(new MessageDismissListener());
        popupWindows.put("message", new WeakReference<PopupWindow>(popupWindow));
        return popupWindow;
    }

    /**
     * Uses two cache levels. A live popup is returned as it is; if only the view survives, a new
     * PopupWindow wraps the cached view instead of inflating the layout again.
     */
    public static PopupWindow getSettingPopup(Context context) {
        if (popupWindows.get("setting") != null
                && popupWindows.get("setting").get() != null) {
            return popupWindows.get("setting").get();
        }
        ViewGroup viewGroup;
        if (settingGroup != null && settingGroup.get() != null) {
            viewGroup = settingGroup.get();
        } else {
            viewGroup = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.list_view_setting, null);
        }
        // Create popup window
        PopupWindow popupWindow = new PopupWindow(viewGroup,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 缓存这两个弹窗
        settingGroup = new WeakReference<ViewGroup>(viewGroup);
        popupWindows.put("setting", new WeakReference<>(popupWindow));
        return popupWindow;
    }

    /**
     * The listener is bound only when the popup is built; a cached popup keeps the listener from
     * its first build and ignores the one passed now.
     */
    public static PopupWindow getMapModePopup(Context context, View.OnClickListener listener) {
        if (popupWindows.get("map_mode") != null
                && popupWindows.get("map_mode").get() != null) {
            return popupWindows.get("map_mode").get();
        }
        View view = LayoutInflater.from(context)
                .inflate(R.layout.map_bar_popup_layout, null);
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The three mode buttons share one listener, which has to tell them apart by view id.
        View normal = view.findViewById(R.id.map_bar_popup_normal);
        View satellite = view.findViewById(R.id.map_bar_popup_satellite);
        View mix = view.findViewById(R.id.map_bar_popup_mix);
        normal.setOnClickListener(listener);
        satellite.setOnClickListener(listener);
        mix.setOnClickListener(listener);
        popupWindows.put("map_mode", new WeakReference<>(window));
        return window;
    }

    // 设置一些通用的PopupWindow属性
    public static PopupWindow applyPopupStyle(PopupWindow popupWindow, boolean cancelable) {
        // The popup is always made focusable; cancelable controls only outside-touch dismissal and
        // the background. The same popup is returned for chaining.
        popupWindow.setFocusable(true);
        // Dismiss the whole popup when touching outside of popup
        // 当点击弹窗以外区域，弹窗消失
        popupWindow.setOutsideTouchable(cancelable);
        // as setOutsideTouchable(true) alone does not make the popup get dismissed on
        // BACK key, we have to provide a "transparent" background to the popup
        // setOutsideTouchable(true)，需要提供一个「透明」背景，否则无法响应返回键
        if (cancelable) {
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        }
        popupWindow.setAnimationStyle(R.style.sharePopupAnimator);
        return popupWindow;
    }

    /**
     * Returns without effect unless a message popup was cached, is still reachable and is showing,
     * so calling it before the popup exists or after it closes changes nothing.
     */
    public static void updateMessagePopup(Context context, SensorState state) {
        PopupWindow messagePopup;
        if (popupWindows.get("message") != null) {
            messagePopup = popupWindows.get("message").get();
        } else {
            return;
        }
        if (messagePopup == null || !messagePopup.isShowing()) {
            return;
        }
        View contentView = messagePopup.getContentView();
        TextView navStatus = (TextView) contentView.findViewById(R.id.top_bar_navstatus);
        TextView height = (TextView) contentView.findViewById(R.id.top_bar_height);
        TextView temperature = (TextView) contentView.findViewById(R.id.top_bar_temperature);
        TextView controlState = (TextView) contentView.findViewById(R.id.top_bar_control_state);
        TextView followState = (TextView) contentView.findViewById(R.id.top_bar_follow_state);
        navStatus.setText(state.hasGpsFix() ? context.getString(R.string.top_bar_navstatus_gps) :
                context.getString(R.string.top_bar_navstatus_ahrs));
        // Height and temperature are passed as format arguments to their string resources.
        height.setText(context.getString(R.string.top_bar_height, state.getHeight()));
        temperature.setText(context.getString(R.string.top_bar_temperature,
                state.getTemperature()));
        controlState.setText(state.hasControlSignal() ?
                context.getString(R.string.top_bar_control_state_connect) :
                context.getString(R.string.top_bar_control_state_disconnect));
        // 控制信号状态异常时设置为红色
        if (!state.hasControlSignal()) {
            // The color is set on both branches because the TextView is reused; a red state would
            // otherwise stay red after the control signal returns.
            controlState.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            controlState.setTextColor(context.getResources().getColor(R.color.white));
        }
        // followState 中的状态变量 0 为失败，1 为正常，默认为正在定位
        switch (state.getFollowState()) {
            case 0:
                followState.setText(context.getString(R.string.top_bar_follow_state_disconnect));
                break;
            case 1:
                followState.setText(context.getString(R.string.top_bar_follow_state_connect));
                break;
            // Any other value, e.g. 2 or -1, shows the locating text.
            default:
                followState.setText(context.getString(R.string.top_bar_follow_localation));
        }
    }

    /**
     * Unknown keys, collected popups and hidden popups are ignored; only a showing window is
     * dismissed, which also runs its dismiss listener.
     */
    public static void dismissPopup(String key) {
        if (popupWindows.get(key) != null) {
            PopupWindow window = popupWindows.get(key).get();
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        }
    }
}
