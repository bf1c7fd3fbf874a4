package com.quadevik.uavgs.data;

/**
 * 纬度，经度，高度组合
 */
public class LocationPoint {

    private double latitude; // 纬度
    private double longitude; // 经度
    private double altitude; // 高度

    public LocationPoint(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    // 接近1E08的值视为无效，返回0
    public double getLatitude() {
        // Example: 100000000.03 is within ±0.05 of 1E08 and reads as 0.0, while 100000000.1 is
        // returned as is. Altitude gets no such check.
        return -0.05 < latitude - 100000000 && latitude - 100000000 < 0.05 ? 0.0 : latitude;
    }

    // 接近1E08的值视为无效，返回0
    public double getLongitude() {
        return -0.05 < longitude - 100000000 && longitude - 100000000 < 0.05 ? 0.0 : longitude;
    }

    public double getAltitude() {
        return altitude;
    }
}
