package com.quadevik.uavgs.camera.sdk;

import com.icatch.wificam.a.j;

/**
 * The type Camera status.
 */
public class CameraStatus implements CameraStateListener {
  private j control;

  /**
   * Instantiates a new Camera status.
   */
  public CameraStatus() {
    CameraManager.addListener(this);
    if (CameraManager.isConnected()) {
      control = CameraManager.getDeviceControl();
    }
  }

  /**
   * Check if the camera is recording.
   *
   * @return true if the camera is recording
   */
  public boolean isRecording() {
    // False covers not connected, an SDK exception, and a camera that reports it is not recording.
    boolean ret = false;
    if (control != null) {
      try {
        ret = control.a();
      } catch (com.icatch.wificam.a.a.j e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  @Override
  public void onCameraStateChanged() {
    control = CameraManager.getDeviceControl();
  }
}
