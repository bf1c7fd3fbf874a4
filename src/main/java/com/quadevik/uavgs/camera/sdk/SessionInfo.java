package com.quadevik.uavgs.camera.sdk;

import com.icatch.wificam.a.a.j;
import com.icatch.wificam.a.a.m;
import com.icatch.wificam.a.a.y;
import com.icatch.wificam.a.b_2;

/**
 * The type Session info.
 */
public class SessionInfo implements CameraStateListener {
    private com.icatch.wificam.a.g properties;
    private b_2 camera;

    /**
     * Instantiates a new Session info.
     */
    public SessionInfo() {
        // Registered first so that a later connect refreshes both fields.
        CameraManager.addListener(this);
        if (CameraManager.isConnected()) {
            properties = CameraManager.getCameraProperty();
            camera = CameraManager.getCameraControl();
        }
    }

    /**
     * Get the count reported by the camera control.
     *
     * @return the count, or 0 on failure
     */
    public int getCount() {
        // Zero is returned when not connected and when the SDK call throws, so it cannot be told
        // apart from a real count of zero.
        int ret = 0;
        if (camera != null) {
            try {
                ret = camera.a();
            } catch (y | com.icatch.wificam.a.a.c | com.icatch.wificam.a.a.g | m | j e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void onCameraStateChanged() {
        properties = CameraManager.getCameraProperty();
        camera = CameraManager.getCameraControl();
    }
}
