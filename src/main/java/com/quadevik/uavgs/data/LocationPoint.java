package com.quadevik.uavgs.data;

/**
 * 距离，高度，速度组合
 */
public class LocationPoint {

    private double distance; // 距离
    private double altitude; // 高度
    private double speed; // 速度

    public LocationPoint(double distance, double altitude, double speed) {
        this.distance = distance;
        this.altitude = altitude;
        this.speed = speed;
    }

    // 接近1E08的值视为无效，返回0
    public double getDistance() {
        // Example: 100000000.03 is within ±0.05 of 1E08 and reads as 0.0, while 100000000.1 is
        // returned as is. Speed gets no such check.
        return -0.05 < distance - 100000000 && distance - 100000000 < 0.05 ? 0.0 : distance;
    }

    // 接近1E08的值视为无效，返回0
    public double getAltitude() {
        return -0.05 < altitude - 100000000 && altitude - 100000000 < 0.05 ? 0.0 : altitude;
    }

    public double getSpeed() {
        return speed;
    }
}
