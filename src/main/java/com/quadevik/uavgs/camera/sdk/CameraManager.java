package com.quadevik.uavgs.camera.sdk;

import android.util.Log;

import com.icatch.wificam.a.a.ad;
import com.icatch.wificam.a.a.v;
import com.icatch.wificam.a.b_2;
import com.icatch.wificam.a.i;
import com.icatch.wificam.a.j;
import com.icatch.wificam.a.k;

import java.util.ArrayList;

/**
 * The type Camera manager.
 */
public class CameraManager {
  private static i client;
  private static com.icatch.wificam.a.e fileControl;
  private static b_2 cameraControl;
  private static k propertyControl;
  private static com.icatch.wificam.a.f previewControl;
  private static com.icatch.wificam.a.c captureControl;
  private static com.icatch.wificam.a.g cameraProperty;
  private static j deviceControl;
  private static boolean connected = false;
  private static final ArrayList<CameraStateListener> listeners = new ArrayList<>();

  /**
   * Register a camera state listener.
   *
   * @param listener camera state listener
   */
  public static void addListener(CameraStateListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  /**
   * Setup connection to camera.
   *
   * @return true if success, false otherwise
   */
  public synchronized static boolean connect() {
    // Each call replaces the previous client. The earlier one is not disconnected here.
    client = new i();
    try {
      // A failed connect leaves the control fields as they were after any earlier connect.
      if (!client.a("192.168.1.1", "anonymous", "anonymous@icatchtek.com")) {
        connected = false;
      } else {
        // Set before the controls are fetched, so connected is already true while listeners run.
        connected = true;
        try {
          fileControl = client.g();
          cameraControl = client.e();
          previewControl = client.d();
          propertyControl = client.h();
          cameraProperty = client.f();
          Log.e("tiger", "cameraProperty ==" + cameraProperty);
          captureControl = client.b();
          deviceControl = client.c();
          // Listeners run only after every control is assigned, so each refresh reads a full set.
          // They run on the caller's thread while both the class lock and the list lock are held.
          notifyListeners();
        } catch (com.icatch.wificam.a.a.j e) {
          // If a getter throws, no listener is notified, and the controls fetched so far stay
          // assigned.
          connected = false;
          e.printStackTrace();
        }
      }
    } catch (ad | com.icatch.wificam.a.a.i | v e) {
      // An exception from the connect call itself counts as a failed connect.
      connected = false;
      e.printStackTrace();
    }
    return connected;
  }

  /**
   * Return whether it is connected to camera.
   *
   * @return true if it is already connected to camera, false otherwise
   */
  public synchronized static boolean isConnected() {
    return connected;
  }

  /**
   * Get file control
   *
   * @return file control
   */
  public static com.icatch.wificam.a.e getFileControl() {
    return fileControl;
  }

  /**
   * Get camera control
   *
   * @return camera control
   */
  public static b_2 getCameraControl() {
    return cameraControl;
  }

  /**
   * Get preview control
   *
   * @return preview control
   */
  public static com.icatch.wificam.a.f getPreviewControl() {
    return previewControl;
  }

  /**
   * Get current camera properties
   *
   * @return camera properties
   */
  public static com.icatch.wificam.a.g getCameraProperty() {
    return cameraProperty;
  }

  /**
   * Get device control
   *
   * @return device control
   */
  public static j getDeviceControl() {
    return deviceControl;
  }

  /**
   * Disconnect with the camera
   *
   * @return true if success, false otherwise
   */
  public synchronized static boolean disconnect() {
    // The flag is cleared, so callers connect again; the controls stay and listeners are not
    // notified.
    boolean ret = false;
    if (client != null) {
      try {
        ret = client.a();
      } catch (com.icatch.wificam.a.a.j e) {
        e.printStackTrace();
      }
    }
    connected = false;
    return ret;
  }

  /**
   * Notify all registered listeners that the camera state changed.
   */
  private static void notifyListeners() {
    // Listeners are never removed, so every registered object stays referenced and is refreshed on
    // each successful connect.
    synchronized (listeners) {
      for (CameraStateListener listener : listeners) {
        if (listener != null) {
          listener.onCameraStateChanged();
        }
      }
    }
  }
}
