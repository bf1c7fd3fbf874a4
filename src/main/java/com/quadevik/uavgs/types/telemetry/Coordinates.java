/*
 * Holds three doubles given by the caller; only x and y have getters.
 */
package com.quadevik.uavgs.types.telemetry;

public class Coordinates {
    private double x;
    private double y;
    private double z;

    public Coordinates(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
