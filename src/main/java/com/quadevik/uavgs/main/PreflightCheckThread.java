package com.quadevik.uavgs.main;

import com.quadevik.uavgs.data.RequestBuilder;
import com.quadevik.uavgs.followme.FollowMeManager;
import com.quadevik.uavgs.main.diagnostics.FlightLink;

/**
 * 例行检查线程
 */
class PreflightCheckThread extends Thread {
    final MapModelActivity activity;

    PreflightCheckThread(MapModelActivity activity) {
        this.activity = activity;
    }

    /**
     * Queries go in this order: settings, serial, fcs version, production time, gimbal version. Each is sent only
     * when its isDirty flag is false, followed by a 100 ms pause. Any exception, including an
     * interrupt during a sleep, skips the remaining commands and FollowMe.
     */
    @Override
    public void run() {
        super.run();
        try {
            if (!RequestBuilder.getInstance().isDirty(RequestBuilder.FLAG_DATA)) {
                FlightLink.getInstance().querySettings();
                Thread.sleep(100);
            }

            if (!RequestBuilder.getInstance().isDirty(RequestBuilder.FLAG_SERIAL_NUMBER)) {
                FlightLink.getInstance().querySerial();
                Thread.sleep(100);
            }

            if (!RequestBuilder.getInstance().isDirty(RequestBuilder.FLAG_FCS_VERSION)) {
                FlightLink.getInstance().queryFcsVersion();
                Thread.sleep(100);
            }

            if (!RequestBuilder.getInstance().isDirty(RequestBuilder.FLAG_PRODUCTION_TIME)) {
                FlightLink.getInstance().queryProductionTime();
                Thread.sleep(100);
            }

            if (!RequestBuilder.getInstance().isDirty(RequestBuilder.FLAG_GIMBAL_VERSION)) {
                FlightLink.getInstance().queryGimbalVersion();
                Thread.sleep(100);
            }

            // 开启人物跟拍
            FollowMeManager.getInstance().open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
