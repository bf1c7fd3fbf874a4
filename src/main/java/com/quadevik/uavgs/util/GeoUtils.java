/*
 * Helpers for map display: converting dp to pixels, correcting positions, formatting durations as
 * text and converting point lists. correctGps writes through the shared scratch array
 * correctedCoords, which CoordTransform.transform fills in place.
 */
package com.quadevik.uavgs.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.quadevik.uavgs.types.airline.Waypoint;

import java.util.ArrayList;

public class GeoUtils {
    /**
     * Scratch output for CoordTransform.transform, reused by every correctGps call instead of
     * being allocated each time.
     */
    private static final double[] correctedCoords = new double[2];

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative inputs:
        // density 2.0 and 10.3 dp give 21.1, so 21.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public static LatLng correctGps(double gpsLat, double gpsLng) {
        LatLng latLng;
        // Only points inside the coarse RegionBounds box reach transform, which then applies the
        // finer isInChina test itself and copies the input through if that test fails.
        if (!RegionBounds.isOutOfBounds(gpsLat, gpsLng)) {
            CoordTransform.transform(gpsLat, gpsLng, correctedCoords);
            latLng = new LatLng(correctedCoords[0], correctedCoords[1]);
        } else {
            latLng = new LatLng(gpsLat, gpsLng);
        }
        Log.i("GpsCorrect", String.format("the gps is %1f$ %2f$, the correct is %5f$ %6f$", gpsLat, gpsLng, correctedCoords[0], correctedCoords[1]));
        return latLng;
    }

    /**
     * Fields after the first are two digits. For example, 3725 s gives "1:02:05" and 65 s gives
     * "1:05". Format indexes 1, 2 and 3 pick seconds, minutes and hours.
     */
    public static String formatDuration(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int remaining = totalSeconds - hours * 3600;
        int minutes = remaining / 60;
        remaining -= minutes * 60;
        String format = hours == 0 ? "%2$d:%1$02d" : "%3$d:%2$02d:%1$02d";
        return String.format(format, remaining, minutes, hours);
    }

    /**
     * Writes "lat,lng" pairs joined by "|" with no trailing separator, so two points give
     * "1.0,2.0|3.0,4.0"; an empty list gives "".
     */
    public static String joinPoints(ArrayList<LatLng> points) {
        int count = points.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            LatLng point = points.get(i);
            if (i == count - 1) {
                sb.append(point.latitude).append(",").append(point.longitude);
            } else {
                sb.append(point.latitude).append(",").append(point.longitude).append("|");
            }
        }
        return sb.toString();
    }

    /**
     * Keeps waypoint order, with one entry per waypoint.
     */
    public static ArrayList<LatLng> toLatLngList(ArrayList<Waypoint> waypoints) {
        ArrayList<LatLng> result = new ArrayList<>();
        int count = waypoints.size();
        for (int i = 0; i < count; i++) {
            result.add(waypoints.get(i).getPosition());
        }
        return result;
    }
}
