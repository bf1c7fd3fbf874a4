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
     * Commands go in this order: return home, land, takeoff, hover, calibrate. Each is sent only
     * when its isDirty flag is false, followed by a 100 ms pause. Any exception, including an
     * interrupt during a sleep, skips the remaining commands and FollowMe.
     */
    @Override
    public void run() {
        super.run();
        try {
            if (!RequestBuilder.getInstance().isDirty(2)) {
                FlightLink.getInstance().sendReturnHome();
                Thread.sleep(100);
            }

            if (!RequestBuilder.getInstance().isDirty(8)) {
                FlightLink.getInstance().sendLand();
                Thread.sleep(100);
            }

            if (!RequestBuilder.getInstance().isDirty(16)) {
                FlightLink.getInstance().sendTakeoff();
                Thread.sleep(100);
            }

            if (!RequestBuilder.getInstance().isDirty(4)) {
                FlightLink.getInstance().sendHover();
                Thread.sleep(100);
            }

            if (!RequestBuilder.getInstance().isDirty(32)) {
                FlightLink.getInstance().sendCalibrate();
                Thread.sleep(100);
            }

            // 开启人物跟拍
            FollowMeManager.getInstance().open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
