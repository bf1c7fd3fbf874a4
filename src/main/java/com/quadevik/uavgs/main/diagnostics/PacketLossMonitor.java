/*
 * Tracks received or lost packets in a 200-slot ring of timestamps and flags and reports the share
 * received within the last 5000 ms. When record first fills the ring, the record rate is measured
 * once to fix windowSize and lossThreshold; getReceivedRate then counts a shortfall below
 * windowSize as missing packets.
 */
package com.quadevik.uavgs.main.diagnostics;

import android.util.Log;

/**
 * 用于记录最近5秒内的丢包统计数据
 */
public class PacketLossMonitor {

    /**
     * Ring buffer of the last 200 records. Unused slots keep timestamp 0, which ends the backward
     * walk in getReceivedRate.
     */
    private long[] timestamps = new long[200];
    /**
     * Parallel to timestamps; slot i of both arrays describes the same record.
     */
    private boolean[] received = new boolean[200];

    // 永远是下一个要保存的位置。将cursor-1视为最新的那个点
    private short cursor = 0;

    // 统计周期。由每秒调用 record 的次数得出
    private short windowSize = -1;
    // 丢包幅度的临界值。低于该临界值，则认为发生丢包
    // windowSize 为 10 时，threshold 为50
    private short lossThreshold = 50;

    /**
     * 只能在开始监测一段时间后调用
     */
    private void adjustWindowSize() {
        // 时间戳以毫秒为单位，换算为每秒的记录次数
        double fps = (double) 200 * 1000 / (timestamps[199] - timestamps[0]);

        // Each bound sits 0.5 above a step, so the rate snaps to 1, 5, 10, 20, 50, 100 or 200; 200
        // records over 20000 ms give 10 per second and windowSize 10, and a zero time span gives
        // Infinity and 200.
        if (fps < 1.5) {
            windowSize = 1;
        } else if (fps < (5 + 0.5)) {
            windowSize = 5;
        } else if (fps < (10 + 0.5)) {
            windowSize = 10;
        } else if (fps < (20 + 0.5)) {
            windowSize = 20;
        } else if (fps < (50 + 0.5)) {
            windowSize = 50;
        } else if (fps < (100 + 0.5)) {
            windowSize = 100;
        } else {
            windowSize = 200;
        }

        // The number of records expected in 5 seconds, windowSize times 5.
        lossThreshold = (short) (windowSize * 5000 / 1000);
    }

    /**
     * 返回接收到的包的比例，范围[0, 1]
     */
    public double getReceivedRate() {
        long now = System.currentTimeMillis();
        // A cursor of 0 means the newest record sits in slot 199.
        int i = cursor - 1;
        if (i < 0) i = 199;
        int count = 0;
        int receivedCount = 0;
        int lostCount = 0;
        while (count < 200 && now - timestamps[i] <= 5000) {
            if (received[i]) {
                ++receivedCount;
            } else {
                ++lostCount;
            }
            ++count;

            --i;
            if (i < 0) i = 199;
        }

        double receivedRate;
        if (count >= 200) {
            receivedRate = ((double) receivedCount / (lostCount + receivedCount));
        } else if (receivedCount + lostCount == 0) {
            // 5秒内没有记录
            receivedRate = 0.0;
        } else if (windowSize == -1) {
            // windowSize 用于判断合适的时间段，如果空缺还未填充，则应用默认值
            if (receivedCount + lostCount < lossThreshold) {
                Log.w("PackageStatistics", "Lost some packages...");
            }
            // Before windowSize is known, fewer than 10 received counts as out of 10, so 4
            // received with none lost gives 0.4.
            if (receivedCount < 10) {
                receivedRate = ((double) receivedCount / 10);
            } else {
                receivedRate = ((double) receivedCount / (lostCount + receivedCount));
            }
        } else {
            if (receivedCount < windowSize) {
                // With windowSize 10, 6 received and 1 lost give 0.6, not 6/7.
                receivedRate = ((double) receivedCount / (windowSize));
                if (receivedCount + lostCount < lossThreshold) {
                    Log.w("PackageStatistics", "Lost some packages...");
                }
            } else {
                receivedRate = ((double) receivedCount / (lostCount + receivedCount));
            }
        }

        return receivedRate;
    }

    public void record(boolean received) {
        timestamps[cursor] = System.currentTimeMillis();
        this.received[cursor] = received;

        ++cursor;
        if (cursor >= 200) {
            // Runs once, on the first wrap and before cursor resets, while slots 0 and 199 hold
            // the oldest and newest of the first 200 records.
            if (windowSize == -1) {
                adjustWindowSize();
            }
            cursor = 0;
        }
    }
}
