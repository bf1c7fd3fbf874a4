/*
 * Carries one toast's context, text and length, so that ToastUtil can post it to the main thread
 * and show it there when called from another thread.
 */
package com.quadevik.uavgs.util;

import android.content.Context;
import android.widget.Toast;

final class ToastTask implements Runnable {
    final Context context;
    final String message;
    final boolean longDuration;

    ToastTask(Context context, String message, boolean longDuration) {
        this.context = context;
        this.message = message;
        this.longDuration = longDuration;
    }

    @Override
    public void run() {
        int duration = longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(context, message, duration).show();
    }
}
