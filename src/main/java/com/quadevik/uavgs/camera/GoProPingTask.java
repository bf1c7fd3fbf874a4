/*
 * Runnable that checks a GoPro camera's reachability by pinging first the video address and then
 * the control address, once each. It stores the results in control.videoReachable and
 * control.connected, then calls the success callback. The pings run one after the other on the
 * calling thread, which can block for roughly nine seconds in all. An exception from either ping
 * goes to the error callback with a connection-failed message.
 */
package com.quadevik.uavgs.camera;

import android.util.Log;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.model.CameraCommand;
import com.quadevik.uavgs.model.CameraUrlCache;
import com.quadevik.uavgs.util.ToastUtil;

class GoProPingTask implements Runnable {
    final GoProControl control;
    final ResultCallback successCallback;
    final ErrorCallback errorCallback;

    GoProPingTask(GoProControl control, ResultCallback successCallback, ErrorCallback errorCallback) {
        this.control = control;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        Process process = null;
        Runtime runtime = Runtime.getRuntime();
        String videoPing = "ping -c 1 -W 4 " + CameraUrlCache.getUrl(CameraCommand.video_address);
        String controlPing = "ping -c 1 -W 5 " + CameraUrlCache.getUrl(CameraCommand.control_address);
        try {
            process = runtime.exec(videoPing);
            // A non-zero exit, such as no reply within four seconds, only sets the flag to false;
            // it does not reach errorCallback.
            control.videoReachable = process.waitFor() == 0;
            process = runtime.exec(controlPing);
            // Here connected reflects only whether the control address answered one ping within
            // five seconds.
            control.connected = process.waitFor() == 0;
            if (successCallback != null) {
                successCallback.onResult(null);
            }
            Log.i("ping", "result: " + control.videoReachable + control.connected);
        }catch (Exception e){
            if (errorCallback != null) {
                errorCallback.onError(
                        new CommandResult(
                                null,
                                ToastUtil.getResourceString(R.string.toast_check_connect_failed),
                                e));
            }
            e.printStackTrace();
        }finally {
            // By now process holds only the second process; the first has already exited through
            // waitFor.
            if (process != null) process.destroy();
        }
    }
}
