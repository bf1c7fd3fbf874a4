/*
 * Keeps battery telemetry current and shows it in a popup. The single instance is built lazily and
 * starts a Timer whose BatteryRefreshTask, every 2000 ms, posts message 0 to the handler and
 * stores the latest telemetry. The handler turns that message into a SHOW_BATTERY_GROUP event
 * whose listener calls refreshBatteryInfo. That method derives cell voltages and levels, average
 * percent, remaining capacity and flight time, posts percent and time to the greenrobot default
 * bus, and fills the popup while showing is true. showBatteryGroup opens the popup and sets
 * showing, and its dismiss listener clears it.
 */
package com.quadevik.uavgs.main;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.data.FlightMode;
import com.quadevik.uavgs.data.NamedIndex;
import com.quadevik.uavgs.callback.EventListener;
import com.quadevik.uavgs.main.event.EventBus;
import com.quadevik.uavgs.main.views.BatteryView;
import com.quadevik.uavgs.types.telemetry.Levels;
import com.quadevik.uavgs.types.telemetry.Readings;
import com.quadevik.uavgs.types.telemetry.TelemetryData;
import com.quadevik.uavgs.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.Timer;

public class BatteryGroupManager {

    private boolean refreshing;
    /**
     * Package-visible so BatteryRefreshTask can post to it; a no-argument Handler binds to the
     * looper of the thread that first calls getInstance.
     */
    Handler handler;
    private static BatteryGroupManager instance;
    private Timer timer;
    private View popupView;
    private EventListener batteryGroupListener = new BatteryGroupUpdateListener(this);
    /**
     * Written by BatteryRefreshTask on the Timer thread and read by refreshBatteryInfo; it is null
     * until a timer run stores a value.
     */
    TelemetryData telemetry;
    /**
     * True from showBatteryGroup until the popup's dismissal; refreshBatteryInfo only touches
     * popupView while it is set.
     */
    boolean showing = false;
    /**
     * Raw level sum from the last refresh; starting at -1 means the first refresh with a sum of 0
     * or more posts the percent.
     */
    private int lastCellSum;


    /**
     * The refresh task fires at once and then every 2000 ms; nothing in this class cancels the
     * timer.
     */
    private BatteryGroupManager() {
        handler = new BatteryGroupHandler(this);
        EventBus.getInstance().addListener("com.quadevik.uavgs.telemetry.SHOW_BATTERY_GROUP"
                , batteryGroupListener);
        lastCellSum = -1;
        timer = new Timer();
        timer.schedule(new BatteryRefreshTask(this), 0, 2000);
        refreshing = false;
    }

    /**
     * The first call builds the instance, which starts the timer and the event subscription; later
     * calls return that same instance.
     */
    public static BatteryGroupManager getInstance() {
        if (instance == null) {
            instance = new BatteryGroupManager();
        }
        return instance;
    }

    /**
     * The arrays hold the six cells the telemetry carries; the popup shows the first four. Cells
     * past countHighReadings stay 0 and show as empty batteries.
     */
    final void refreshBatteryInfo() {
        // Read once: the refresh timer replaces the field on its own thread.
        TelemetryData telemetry = this.telemetry;
        double mAh = 0;
        final int fullCapacity = 4000;// 飞机满电电量
        final int reserveCapacity = 500;// 预留电量，不计入可飞行时间
        float[] voltage = new float[6];
        float[] percent = new float[6];
        double voltageSum = 0;
        int percentSum = 0;
        double percentAverage = 0;
        double allPercentSum = 0;
        double current = 0;
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        if (telemetry != null) {
            Readings readings = telemetry.getReadings();
            Levels levels = telemetry.getLevels();
            if (readings != null && levels != null) {
                // Cells are read up to countHighReadings, which must not exceed 6, the array
                // length.
                int cellCount = readings.countHighReadings();
                for (int i = 0; i < cellCount; i++) {
                    voltage[i] = readings.getReading(i);
                    voltageSum += voltage[i];
                    percent[i] = levels.getLevel(i);
                    allPercentSum += percent[i];
                    percentSum += levels.getRawLevel(i);
                }
                current = telemetry.getCurrent();// 电流
                if (cellCount > 0) {
                    // Average of the cell levels, e.g. levels 80, 70, 90 and 60 give 300 / 4 = 75.
                    percentAverage = allPercentSum / cellCount;
                }
                if (percentAverage != 0) {
                    // Scales full capacity by the average: 4000 * 75 / 100 = 3000 mAh.
                    mAh = (fullCapacity * percentAverage / 100.0f);// 电池剩余容量
                } else {
                    mAh = 0.0;
                }
            } else {
                mAh = 0;
                current = 0;
            }
            // The percent is reposted only when the raw sum changes, not on every tick.
            if (percentSum != lastCellSum) {
                lastCellSum = percentSum;
                // Tell the world how much flying time percentage remains
                //更新剩余的电量百分比
                de.greenrobot.event.EventBus.getDefault().post(FlightMode.setBatteryPercent((int) percentAverage));
            }
            // Tell the world how much flying time remains
            //报告剩余飞行时间，是报告，不是设置。
            if (FlightMode.isStandby(telemetry.getMode())) {
                // Standby posts a placeholder time; outside standby, a current of 0 posts no time
                // at all, which avoids dividing by zero.
                de.greenrobot.event.EventBus.getDefault().post(new NamedIndex((int) percentAverage, "--:--"));
            } else if (current != 0) {
                // 单位：毫安除以电流=时间，单位：小时
                // 单位变成秒
                double displayed = ((mAh - reserveCapacity) / current * 3.6);
                // With 3000 mAh and a current of 10, (3000 - 500) / 10 * 3.6 = 900 seconds;
                // capacity below the 500 mAh reserve gives a negative value, which is clamped to
                // 0.
                displayed = displayed < 0 ? 0 : displayed;
                // Minutes and seconds are not zero-padded: 900 gives "15:0" and 125 gives "2:5".
                int minute = (int) displayed / 60;
                int second = (int) displayed % 60;
                de.greenrobot.event.EventBus.getDefault().post(new NamedIndex((int) percentAverage,
                        String.valueOf(minute) + ":" + String.valueOf(second)));
            }
        } else {
            Log.w("BatteryGroupManager", "mTelemetry is null...");
        }

        // 正在显示则同步更新数据
        if (showing) {
            // This runs even when telemetry was null, so the popup then shows zeros. Each row
            // layout reuses the battery_text and battery_num ids, so every lookup goes through the
            // row first.
            LinearLayout batteryVoltage = (LinearLayout) popupView.findViewById(R.id.voltage);
            TextView batteryText = (TextView) batteryVoltage.findViewById(R.id.battery_text);
            batteryText.setText(R.string.voltage);
            TextView batteryNum = (TextView) batteryVoltage.findViewById(R.id.battery_num);
            batteryNum.setText(String.format(ToastUtil.getResourceString(R.string.top_bar_battery_popup_v), decimalFormat.format(voltageSum)));
            LinearLayout battery = (LinearLayout) popupView.findViewById(R.id.current_battery);
            TextView batteryText0 = (TextView) battery.findViewById(R.id.battery_text);
            batteryText0.setText(R.string.current_battery);
            TextView batteryNum0 = (TextView) battery.findViewById(R.id.battery_num);
            // Capacity is truncated, e.g. 2999.9 mAh shows as 2999.
            batteryNum0.setText(String.format(ToastUtil.getResourceString(R.string.top_bar_battery_popup_mah), (int) mAh));
            LinearLayout batteryPercent = (LinearLayout) popupView.findViewById(R.id.percentage);
            TextView batteryTextP = (TextView) batteryPercent.findViewById(R.id.battery_text);
            batteryTextP.setText(R.string.percentage);
            TextView batteryNumP = (TextView) batteryPercent.findViewById(R.id.battery_num);
            // %% gives a literal percent sign, e.g. "75.0 %".
            batteryNumP.setText(String.format("%s %%", decimalFormat.format(percentAverage)));

            LinearLayout batteryA = (LinearLayout) popupView.findViewById(R.id.current);
            TextView batteryTextA = (TextView) batteryA.findViewById(R.id.battery_text);
            batteryTextA.setText(R.string.current);
            TextView batteryNumA = (TextView) batteryA.findViewById(R.id.battery_num);
            batteryNumA.setText(String.format(ToastUtil.getResourceString(R.string.top_bar_battery_popup_a), decimalFormat.format(current)));

            LinearLayout totalBattery = (LinearLayout) popupView.findViewById(R.id.full_battery);
            TextView batteryTextF = (TextView) totalBattery.findViewById(R.id.battery_text);
            batteryTextF.setText(R.string.full_battery);
            TextView batteryNumF = (TextView) totalBattery.findViewById(R.id.battery_num);
            batteryNumF.setText(R.string.total_mah);

            BatteryView battery1 = (BatteryView) popupView.findViewById(R.id.battery1);
            // BatteryView takes a fraction, so level 75 becomes 0.75; cells past cellCount show an
            // empty level and "0.0V".
            battery1.setLevel(0.01 * percent[0], decimalFormat.format(voltage[0]) + "V");
            BatteryView battery2 = (BatteryView) popupView.findViewById(R.id.battery2);
            battery2.setLevel(0.01 * percent[1], decimalFormat.format(voltage[1]) + "V");
            BatteryView battery3 = (BatteryView) popupView.findViewById(R.id.battery3);
            battery3.setLevel(0.01 * percent[2], decimalFormat.format(voltage[2]) + "V");
            BatteryView battery4 = (BatteryView) popupView.findViewById(R.id.battery4);
            battery4.setLevel(0.01 * percent[3], decimalFormat.format(voltage[3]) + "V");
        }
    }

    /**
     * Each call inflates a new view and replaces popupView, then centers the popup over
     * fragment_group in the MapModelActivity instance.
     */
    public void showBatteryGroup(LayoutInflater layoutInflater) {
        popupView = layoutInflater.inflate(R.layout.battery_group_layout, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.sharePopupAnimator);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation((View) MapModelActivity.getInstance()
                .findViewById(R.id.fragment_group), Gravity.CENTER, 0, 0);
        showing = true;
        // Message 0 triggers an immediate refresh, so the popup is filled without waiting for the
        // next timer tick.
        handler.sendEmptyMessage(0);
        popupWindow.setOnDismissListener(new BatteryGroupDismissListener(this));
    }
}
