package com.quadevik.uavgs.camera.sdk;

import android.util.Log;

/**
 * The type Preview manager.
 */
public class PreviewManager implements CameraStateListener {
  /**
   * Starting mode until a startStream call records another one, which startStreamWithRetry then
   * reuses.
   */
  private com.icatch.wificam.a.b.h previewMode = com.icatch.wificam.a.b.h.ICH_STILL_PREVIEW_MODE;
  private com.icatch.wificam.a.f previewStream;

  /**
   * Instantiates a new Preview manager.
   */
  public PreviewManager() {
    CameraManager.addListener(this);
    if (CameraManager.isConnected()) {
      previewStream = CameraManager.getPreviewControl();
    }
  }

  /**
   * Stop camera's preview stream.
   *
   * @return true if success, false otherwise
   */
  public boolean stopStream() {
    boolean ret = false;
    if (previewStream == null) {
      Log.i("preview", "previewStreamControl is null");
    } else {
      try {
        ret = previewStream.a();
      } catch (Exception e) {
        e.printStackTrace();
      }
      Log.d("PreviewStream", "end stopMediaStream =" + ret);
    }
    return ret;
  }

  /**
   * Start camera's preview stream
   *
   * @param params the params
   * @param mode   the mode
   * @param flag   the flag
   * @return true if success, false otherwise
   */
  public boolean startStream(com.icatch.wificam.a.b.g params, com.icatch.wificam.a.b.h mode,
                             boolean flag) {
    boolean ret = false;
    if (previewStream == null) {
      Log.i("preview", "previewStreamControl is null");
    } else {
      try {
        ret = previewStream.a(params, mode, flag);
        // Recorded even when the SDK returns false, so a retry repeats the mode that was
        // requested, not the last one that worked.
        previewMode = mode;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  /**
   * Start camera's preview stream with default parameters and the last used mode,
   * trying up to three times.
   *
   * @return true if success, false otherwise
   */
  public boolean startStreamWithRetry() {
    boolean ret = false;
    if (previewStream == null) {
      Log.i("preview", "previewStreamControl is null");
    } else {
      // One default parameter object is shared by all attempts.
      com.icatch.wificam.a.b.g previewParam = new com.icatch.wificam.a.b.g();
      // Stops at the first success. There are at most three attempts, with no pause between them.
      for (int index = 0; !ret && index < 3; index++) {
        ret = startStream(previewParam, previewMode, true);
      }
    }
    return ret;
  }

  @Override
  public void onCameraStateChanged() {
    previewStream = CameraManager.getPreviewControl();
  }
}
