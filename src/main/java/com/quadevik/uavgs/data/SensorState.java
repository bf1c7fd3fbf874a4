package com.quadevik.uavgs.data;

public class SensorState {

    private static SensorState instance;
    private float value;
    private byte code;
    private int count;
    private boolean active;
    private boolean ready;

    private SensorState() {}

    /**
     * Returns one shared object and overwrites all its fields on every call, so earlier returned
     * references see the new values.
     */
    public static SensorState obtain(boolean ready, float value, boolean active, int count, byte code) {
        if (instance == null) {
            synchronized (SensorState.class) {
                if (instance == null) {
                    instance = new SensorState();
                }
            }
        }
        instance.ready = ready;
        instance.value = value;
        instance.count = count;
        instance.active = active;
        instance.code = code;
        return instance;
    }

    public byte getCode() {
        return code;
    }

    public float getValue() {
        return value;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isReady() {
        return ready;
    }

    public int getCount() {
        return count;
    }

}
