/*
 * Holds pitch, yaw and roll as floats. Each constructor call also makes the new object the shared
 * static instance, and reset() replaces that instance with an all-zero one.
 */
package com.quadevik.uavgs.data;

/**
 * Orientation 类表示欧拉角，yaw, pitch, roll都为float类型的值
 * 欧拉角：描述刚体在三维欧式空间的旋转状态
 */
public class Orientation {

    private static Orientation instance = reset();
    private float pitch;
    private float roll;
    private float yaw;

    /**
     * The parameters come in the order pitch, yaw, roll, which differs from the order of the
     * fields.
     */
    public Orientation(float pitch, float yaw, float roll) {
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
        instance = this;
    }

    public static Orientation reset() {
        instance = new Orientation(0,0,0);
        return instance;
    }

    public float getRoll() {
        return roll;
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

}
