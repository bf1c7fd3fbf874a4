/*
 * Static status-byte tests; getFollowState extracts bits 4-5 as 0-3, e.g. 0x30 gives 3.
 */
package com.quadevik.uavgs.types.telemetry;

public class StatusBits {
    public static boolean hasBit0Set(byte status) {
        return (status & 1) != 0;
    }

    public static byte getFollowState(byte status) {
        return (byte) ((status & 48) >> 4);
    }
}
