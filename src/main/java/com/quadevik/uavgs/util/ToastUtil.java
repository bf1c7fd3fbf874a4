/*
 * Shows short or long toasts from any thread, using the application context. Calls on the main
 * thread show the toast at once. Calls from other threads are posted through mainHandler as a
 * ToastTask and appear later.
 */
package com.quadevik.uavgs.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quadevik.uavgs.UavgsApplication;

public class ToastUtil {
    /**
     * Bound to the main looper when the class loads, so posted tasks always run on the main
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToastRes(int resId) {
        showToast(UavgsApplication.getContext(), getResourceString(resId), false);
    }

    public static void showToast(Context context, String message, boolean longDuration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new ToastTask(context, message, longDuration));
        } else {
            int duration = longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast.makeText(context, message, duration).show();
        }
    }

    public static void showToastText(String message) {
        showToast(UavgsApplication.getContext(), message, false);
    }

    /**
     * Resolves the string against the application context.
     */
    public static String getResourceString(int resId) {
        return UavgsApplication.getContext().getString(resId);
    }
}
