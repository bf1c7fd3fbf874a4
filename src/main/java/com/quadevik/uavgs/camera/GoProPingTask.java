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
        Process p = null;
        Runtime r = Runtime.getRuntime();
        // The two pings run one after the other, four then five seconds, so one run can block
        // about nine seconds.
        String command1 = "ping -c 1 -W 4 " + CameraUrlCache.getUrl(CameraCommand.video_address);
        String command2 = "ping -c 1 -W 5 " + CameraUrlCache.getUrl(CameraCommand.control_address);
        try {
            p = r.exec(command1);
            // Both flags come from exit codes. Unreachable hosts still reach the success callback;
            // only an exception reaches errorCallback.
            control.recording = p.waitFor() == 0;
            p = r.exec(command2);
            control.connected = p.waitFor() == 0;
            if (successCallback != null) {
                successCallback.onResult(null);
            }
            Log.i("ping", "result: " + control.recording + control.connected);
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
            // By now p holds only the second process; the first has already exited through
            // waitFor.
            if (p != null) p.destroy();
        }
    }
}
