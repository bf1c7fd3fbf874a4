/*
 * Holds three signed 16-bit raw angles from consecutive byte pairs, scaled by 0.1 on read.
 */
package com.quadevik.uavgs.types.telemetry;

import com.quadevik.uavgs.f.bytes.ByteUtils;

public class Orientation {
    private short roll = 0;
    private short pitch = 0;
    private short yaw = 0;

    /**
     * Raw -10000 per axis, which the getters report as -1000.0.
     */
    public Orientation() {
        roll = -10000;
        pitch = -10000;
        yaw = -10000;
    }

    public Orientation(byte[] data, int start) {
        roll = ByteUtils.readShort(data, start);
        pitch = ByteUtils.readShort(data, start + 2);
        yaw = ByteUtils.readShort(data, start + 4);
    }

    public float getRoll() {
        return (float) roll * 0.1f;
    }

    /**
     * Null counts as different; otherwise an axis whose raw values differ by more than 10 (1.0
     * scaled) does. The shorts are promoted to int, so the subtraction cannot overflow. For
     * example, yaw 3595 against 3605 is the same, but 3594 is different.
     */
    public boolean differsFrom(Orientation other) {
        if (other == null) {
            return true;
        }

        if (this.roll - other.roll < -10 || this.roll - other.roll > 10)
            return true;
        if (this.pitch - other.pitch < -10 || this.pitch - other.pitch > 10)
            return true;
        if (this.yaw - other.yaw < -10 || this.yaw - other.yaw > 10)
            return true;

        return false;
    }

    public float getPitch() {
        return (float) pitch * 0.1f;
    }

    public float getYaw() {
        return (float) yaw * 0.1f;
    }

    public short getYawRaw() {
        return yaw;
    }
}
