package com.quadevik.uavgs.camera.sdk;

/**
 * The interface Camera state listener.
 */
public interface CameraStateListener {

  /**
   * Notify camera state is changed.
   */
  void onCameraStateChanged();
}
