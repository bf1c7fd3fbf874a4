package com.quadevik.uavgs.types.telemetry;

import com.quadevik.uavgs.f.bytes.ByteUtils;

public class Angles {
    private short roll;
    private short pitch;
    private short yaw;

    public Angles() {
        roll = -1;
        pitch = -1;
        yaw = -1;
    }

    public Angles(byte[] data, int start) {
        roll = ByteUtils.readShort(data, start);
        pitch = ByteUtils.readShort(data, start + 2);
        yaw = ByteUtils.readShort(data, start + 4);
    }

    public float getRoll() {
        return (float) roll * 0.01f;
    }

    public boolean isSameAs(Angles other) {
        if (other == null) return false;
        return other.roll == roll && other.pitch == pitch && other.yaw == yaw;
    }

    public float getPitch() {
        return (float) pitch * 0.01f;
    }
}
