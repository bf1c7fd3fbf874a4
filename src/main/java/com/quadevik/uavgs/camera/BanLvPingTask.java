/*
 * Runnable that pings the camera's video address once and stores whether it answered in
 * control.videoReachable. If the camera SDK is not connected, it reconnects it and reinitializes
 * the control, then calls the success callback. Any exception along the way, from starting the
 * process, waiting on it or reconnecting, goes to the error callback with a connection-failed
 * message instead.
 */
package com.quadevik.uavgs.camera;

import android.util.Log;

import com.quadevik.uavgs.R;
import com.quadevik.uavgs.camera.sdk.CameraManager;
import com.quadevik.uavgs.model.CameraCommand;
import com.quadevik.uavgs.model.CameraUrlCache;
import com.quadevik.uavgs.util.ToastUtil;

class BanLvPingTask implements Runnable {
    final BanLvControl control;
    final ResultCallback successCallback;
    final ErrorCallback errorCallback;

    BanLvPingTask(BanLvControl control, ResultCallback successCallback, ErrorCallback errorCallback) {
        this.control = control;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void run() {
        Process process = null;
        Runtime runtime = Runtime.getRuntime();
        // -c 1 sends one echo request and -W 2 waits at most two seconds for its reply, so this
        // thread blocks for about that long when the address is silent.
        String command = "ping -c 1 -W 2 " + CameraUrlCache.getUrl(CameraCommand.video_address);
        try {
            process = runtime.exec(command);
            // videoReachable holds only whether ping exited with 0. A failed ping still reaches the
            // success callback; only an exception reaches errorCallback.
            control.videoReachable = process.waitFor() == 0;
            // initCamera runs only right after a fresh connect, so an SDK that is already
            // connected keeps its existing setup.
            if (!CameraManager.isConnected()) {
                CameraManager.connect();
                control.initCamera();
            }
            if (successCallback != null) {
                successCallback.onResult(null);
            }
            Log.i("ping", "result: " + control.videoReachable);
        }catch (Exception e){
            if (errorCallback != null) {
                errorCallback.onError(
                        new CommandResult(
                                null,
                                ToastUtil.getResourceString(R.string.toast_check_connect_failed),
                                e)
                );
            }
            e.printStackTrace();
        } finally {
            // destroy runs on both the normal and the exception path, so the ping child process is
            // not left behind when waitFor is interrupted.
            if (process != null) process.destroy();
        }
    }
}
