/*
 * Application subclass that keeps itself in a static field as a process-wide Context and stores a
 * shared camera list; onCreate sets that field first and then initializes TypeManager with the
 * application context.
 */
package com.quadevik.uavgs;

import android.app.Application;
import android.content.Context;

import com.quadevik.uavgs.types.TypeManager;
import com.icatch.wificam.a.b.c;

import java.util.List;

public class UavgsApplication extends Application {

    private static UavgsApplication instance;
    private static List<c> cameraList;

    public static List<c> getCameraList() {
        return cameraList;
    }

    public static void setCameraList(List<c> cameraList) {
        UavgsApplication.cameraList = cameraList;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TypeManager.getInstance().init(getApplicationContext());
    }

}
