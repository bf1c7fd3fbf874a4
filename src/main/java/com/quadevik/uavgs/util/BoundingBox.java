/*
 * Holds a latitude/longitude rectangle; the constructor sorts the two corners, so either diagonal
 * order gives the same box.
 */
package com.quadevik.uavgs.util;

class BoundingBox {
    double maxLat;
    double minLat;
    double maxLng;
    double minLng;

    public BoundingBox(double lat1, double lng1, double lat2, double lng2) {
        minLng = Math.min(lng1, lng2);
        maxLat = Math.max(lat1, lat2);
        maxLng = Math.max(lng1, lng2);
        minLat = Math.min(lat1, lat2);
    }
}
