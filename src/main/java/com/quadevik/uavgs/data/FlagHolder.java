/*
 * Immutable box around one boolean, set once by the constructor.
 */
package com.quadevik.uavgs.data;

/**
 * 布尔值的容器
 */
public class FlagHolder {

    private boolean value;

    public FlagHolder(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

}
