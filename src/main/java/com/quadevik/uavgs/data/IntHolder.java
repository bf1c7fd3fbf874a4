/*
 * Immutable box around one int, set once by the constructor.
 */
package com.quadevik.uavgs.data;

/**
 * 整型的容器
 */
public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
