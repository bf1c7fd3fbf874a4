package com.quadevik.uavgs.types.telemetry;

public class StatusBits {
    public static boolean hasBit0Set(byte statusA) {
        return (statusA & 1) != 0;
    }

    public static byte getMode(byte statusA) {
        return (byte) ((statusA & 48) >> 4);
    }
}
