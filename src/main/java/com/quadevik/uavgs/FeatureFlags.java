/*
 * isEnabled always returns false, so any feature check made through it is off.
 */
package com.quadevik.uavgs;

/**
 * 功能开关
 */
public class FeatureFlags {

    public static boolean isEnabled() {
        return false;
    }
}
