/*
 * Decides whether a point lies in the region formed by the outer rectangles minus the inner ones.
 * isInChina applies the coarse isOutOfBounds box first, then the rectangle tables; all edges are
 * inclusive. For (39.9, 116.4) the second outer rectangle matches and no inner one does, so the
 * result is true. For (23.5, 121.0) the fifth outer rectangle matches but so does the first inner
 * one, so the result is false.
 */
package com.quadevik.uavgs.util;

class RegionBounds {
    private static BoundingBox[] outerRects = new BoundingBox[]{
            new BoundingBox(49.220400, 79.446200, 42.889900, 96.330000),
            new BoundingBox(54.141500, 109.687200, 39.374200, 135.000200),
            new BoundingBox(42.889900, 73.124600, 29.529700, 124.143255),
            new BoundingBox(29.529700, 82.968400, 26.718600, 97.035200),
            new BoundingBox(29.529700, 97.025300, 20.414096, 124.367395),
            new BoundingBox(20.414096, 107.975793, 17.871542, 111.744104)};

    private static BoundingBox[] innerRects = new BoundingBox[]{
            new BoundingBox(25.398623, 119.921265, 21.785006, 122.497559),
            new BoundingBox(22.284000, 101.865200, 20.098800, 106.665000),
            new BoundingBox(21.542200, 106.452500, 20.487800, 108.051000),
            new BoundingBox(55.817500, 109.032300, 50.325700, 119.127000),
            new BoundingBox(55.817500, 127.456800, 49.557400, 137.022700),
            new BoundingBox(44.892200, 131.266200, 42.569200, 137.022700)};

    /**
     * Coarse box test, used alone by GeoUtils.correctGps and as the first step of isInChina.
     */
    public static boolean isOutOfBounds(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * Inner rectangles are tested against the point whichever outer rectangle matched, so their
     * order does not change the result; a point in no outer rectangle is outside.
     */
    private static boolean isInMainland(double lat, double lng, boolean checkBounds) {
        if (checkBounds && isOutOfBounds(lat, lng)) {
            return false;
        }
        for (BoundingBox outer : outerRects) {
            if (containsPoint(outer, lat, lng)) {
                for (BoundingBox inner : innerRects) {
                    if (containsPoint(inner, lat, lng)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    private static boolean containsPoint(BoundingBox box, double lat, double lng) {
        return box.minLng <= lng && box.maxLng >= lng && box.maxLat >= lat && box.minLat <= lat;
    }

    public static boolean isInChina(double lat, double lng) {
        return isInMainland(lat, lng, true);
    }
}
