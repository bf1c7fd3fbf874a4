/*
 * Shifts a latitude/longitude pair by an offset built from polynomial and sine terms, but only for
 * points that RegionBounds.isInChina accepts; any other point passes through unchanged. transform
 * is the only entry point. It gives both private helpers the point's distance from the fixed
 * origin at longitude 105 and latitude 35. It then scales their raw outputs into degree offsets,
 * using divisors that depend on the latitude.
 */
package com.quadevik.uavgs.util;

class CoordTransform {
    /**
     * Takes longitude first, then latitude, both already relative to the origin, and returns the
     * raw latitude offset before scaling.
     */
    private static double transformLat(double lng, double lat) {
        return ((((
                -100.0
                        + 2.0 * lng)
                + 3.0 * lat)
                + 0.2 * lat * lat)
                + 0.1 * lng * lat)
                + 0.2 * Math.sqrt(Math.abs(lng))
                + (Math.sin(6.0 * lng * Math.PI) * 20.0 + Math.sin(lng * 2.0 * Math.PI) * 20.0) * 2.0 / 3.0
                + (Math.sin(lat * Math.PI) * 20.0 + Math.sin(lat / 3.0 * Math.PI) * 40.0) * 2.0 / 3.0
                + (Math.sin(lat / 12.0 * Math.PI) * 160.0 + Math.sin(Math.PI * lat / 30.0) * 320.0) * 2.0 / 3.0;
    }

    /**
     * Writes the latitude to result[0] and the longitude to result[1], so result needs at least
     * two slots. Worked example at the origin (35, 105): the helpers give -100 and 300, and after
     * scaling the output is about (34.99910, 105.00329).
     */
    public static void transform(double wgsLat, double wgsLng, double[] result) {
        double deltaLat;
        double deltaLng;

        if (!RegionBounds.isInChina(wgsLat, wgsLng)) {
            result[0] = wgsLat;
            result[1] = wgsLng;
            return;
        }
        deltaLat = transformLat(wgsLng - 105.0, wgsLat - 35.0);
        deltaLng = transformLng(wgsLng - 105.0, wgsLat - 35.0);
        // magic becomes 1 minus a small constant times the squared sine of the latitude, about
        // 0.9978 at 35 degrees; magic and its square root set the two divisors below.
        double radLat = wgsLat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1.0 - magic * (magic * 0.00669342162296594323);
        double sqrtMagic = Math.sqrt(magic);
        deltaLat = (deltaLat * 180.0) / ((6335552.717000426 / (magic * sqrtMagic)) * Math.PI) + wgsLat;
        deltaLng = (deltaLng * 180.0) / ((6378245.0 / sqrtMagic * Math.cos(radLat)) * Math.PI) + wgsLng;
        result[0] = deltaLat;
        result[1] = deltaLng;
    }

    private static double transformLng(double lng, double lat) {
        return (((
                300.0
                        + lng)
                + 2.0 * lat)
                + 0.1 * lng * lng)
                + 0.1 * lng * lat
                + 0.1 * Math.sqrt(Math.abs(lng))
                + (Math.sin(6.0 * lng * Math.PI) * 20.0 + Math.sin(lng * 2.0 * Math.PI) * 20.0) * 2.0 / 3.0
                + (Math.sin(lng * Math.PI) * 20.0 + Math.sin(lng / 3.0 * Math.PI) * 40.0) * 2.0 / 3.0
                + (Math.sin(lng / 12.0 * Math.PI) * 150.0 + Math.sin(lng / 30.0 * Math.PI) * 300.0) * 2.0 / 3.0;
    }
}
