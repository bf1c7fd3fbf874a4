/*
 * Holds three signed 16-bit raw values from consecutive byte pairs; x and y are scaled by 0.01, so
 * raw 1234 reads as 12.34.
 */
package com.quadevik.uavgs.types.telemetry;

import com.quadevik.uavgs.f.bytes.ByteUtils;

public class Angles {
    private short x;
    private short y;
    private short z;

    /**
     * Each raw value defaults to -1, which getX and getY report as -0.01.
     */
    public Angles() {
        x = -1;
        y = -1;
        z = -1;
    }

    public Angles(byte[] data, int start) {
        x = ByteUtils.readShort(data, start);
        y = ByteUtils.readShort(data, start + 2);
        z = ByteUtils.readShort(data, start + 4);
    }

    public float getX() {
        return (float) x * 0.01f;
    }

    /**
     * Compares raw shorts exactly; null never matches.
     */
    public boolean isSameAs(Angles other) {
        if (other == null) return false;
        return other.x == x && other.y == y && other.z == z;
    }

    public float getY() {
        return (float) y * 0.01f;
    }
}
