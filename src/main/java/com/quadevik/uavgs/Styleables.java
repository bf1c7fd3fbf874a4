package com.quadevik.uavgs;

/**
 * Attribute arrays of the custom views, from res/values/attrs.xml. Each view reads its TypedArray
 * by index, in the order the attributes are declared there.
 */
public class Styleables {

    public static final int[] CompassBackground = R.styleable.CompassBackground;

    public static final int[] CompassComp = R.styleable.CompassComp;

    public static final int[] VirtualJoystickView = R.styleable.VirtualJoystickView;

    public static final int[] SlideUnlockBar = R.styleable.SlideUnlockBar;

    public static final int[] SlideUnlockView = R.styleable.SlideUnlockView;
}
