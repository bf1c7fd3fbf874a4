/*
 * Reads and writes string preferences. getIntPref uses the app's default preferences and parses a
 * stored string. The string methods all use a separate private file named camera, so a value saved
 * with saveStringPref is not visible to getIntPref.
 */
package com.quadevik.uavgs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
    /**
     * Values are stored as strings: a missing key gives defaultVal, and a non-numeric string makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static int getIntPref(Context context, String key, int defaultVal) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        return value != null ? Integer.parseInt(value) : defaultVal;
    }

    public static String getStringPref(Context context, String key) {
        return getStringWithDefault(context, key, null);
    }

    public static boolean saveStringPref(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("camera", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("camera", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }
}
