package com.quadevik.uavgs.camera.sdk;

import com.icatch.wificam.a.a.j;
import com.icatch.wificam.a.a.y;
import com.icatch.wificam.a.b_2;

/**
 * The type Camera session.
 */
public class CameraSession implements CameraStateListener {
  private b_2 camera;
  private static CameraSession instance = null;

  private CameraSession() {
    // Registered before the connection check, so a connect that completes later still fills in the
    // camera field through onCameraStateChanged.
    CameraManager.addListener(this);
    if (CameraManager.isConnected()) {
      camera = CameraManager.getCameraControl();
    }
  }

  /**
   * Get camera session instance
   */
  public static CameraSession getInstance() {
    // The lock is taken only while the instance is still unset; later calls return the existing
    // instance without locking.
    if (instance == null) {
      synchronized (CameraSession.class) {
        if (instance == null) {
          instance = new CameraSession();
        }
      }
    }
    return instance;
  }

  /**
   * Take a photo.
   *
   * @return true if success, false otherwise
   */
  public boolean capturePhoto() {
    // False means not connected, an SDK exception, or a false answer from the camera, and callers
    // cannot tell these apart.
    boolean ret = false;
    if (camera != null) {
      try {
        ret = camera.d();
      } catch (y | com.icatch.wificam.a.a.c | j | com.icatch.wificam.a.a.d e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  /**
   * Start recording a video.
   *
   * @return true if success, false otherwise
   */
  public boolean startVideo() {
    // Same rule as capturePhoto: not connected or an SDK exception also gives false.
    boolean ret = false;
    if (camera != null) {
      try {
        ret = camera.b();
      } catch (y | com.icatch.wificam.a.a.c | j e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  /**
   * Stop recording a video.
   *
   * @return true if success, false otherwise
   */
  public boolean stopVideo() {
    boolean ret = false;
    if (camera != null) {
      try {
        ret = camera.c();
      } catch (y | com.icatch.wificam.a.a.c | j e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  @Override
  public void onCameraStateChanged() {
    // Takes whatever control the manager holds after its latest successful connect.
    camera = CameraManager.getCameraControl();
  }
}
