/*
 * One reused snapshot of sensor readings. obtain() creates the single instance on first use and
 * overwrites all five fields on every call, so every caller gets the same object and an earlier
 * result changes when obtain() is called again.
 */
package com.quadevik.uavgs.data;

public class SensorState {

    private static SensorState instance;
    private float height;
    private byte followState;
    private int temperature;
    private boolean controlSignal;
    private boolean gpsFix;

    private SensorState() {}

    public static SensorState obtain(boolean gpsFix, float height, boolean controlSignal, int temperature, byte followState) {
        // The lock covers only construction; the five field writes after it run outside the lock.
        if (instance == null) {
            synchronized (SensorState.class) {
                if (instance == null) {
                    instance = new SensorState();
                }
            }
        }
        instance.gpsFix = gpsFix;
        instance.height = height;
        instance.temperature = temperature;
        instance.controlSignal = controlSignal;
        instance.followState = followState;
        return instance;
    }

    public byte getFollowState() {
        return followState;
    }

    public float getHeight() {
        return height;
    }

    public boolean hasControlSignal() {
        return controlSignal;
    }

    public boolean hasGpsFix() {
        return gpsFix;
    }

    public int getTemperature() {
        return temperature;
    }

}
