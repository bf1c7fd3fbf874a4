package com.quadevik.uavgs.camera.sdk;

import com.icatch.wificam.a.a.j;
import com.icatch.wificam.a.a.n;
import com.icatch.wificam.a.a.o;
import com.icatch.wificam.a.a.y;

import java.util.List;

/**
 * The type File manager.
 */
public class FileManager implements CameraStateListener {
  private com.icatch.wificam.a.e fileControl;

  /**
   * Instantiates a new File manager.
   */
  public FileManager() {
    // Registered before the connection check so the control is picked up on a later connect.
    CameraManager.addListener(this);
    if (CameraManager.isConnected()) {
      fileControl = CameraManager.getFileControl();
    }
  }

  @Override
  public void onCameraStateChanged() {
    fileControl = CameraManager.getFileControl();
  }

  /**
   * List the files matching the filter.
   *
   * @param filter filter
   * @return list of files
   */
  public List<com.icatch.wificam.a.b.c> listFiles(com.icatch.wificam.a.b.d filter) {
    // Null, not an empty list, when there is no control or the SDK throws, so callers must check
    // before iterating.
    List<com.icatch.wificam.a.b.c> list = null;
    if (fileControl != null) {
      try {
        list = fileControl.a(filter);
      } catch (y | com.icatch.wificam.a.a.c | j | o e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  /**
   * Cancel the running download.
   *
   * @return true if success, false otherwise
   */
  public boolean cancelDownload() {
    boolean ret = false;
    if (fileControl != null) {
      try {
        ret = fileControl.a();
      } catch (y | com.icatch.wificam.a.a.c | j | com.icatch.wificam.a.a.f e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  /**
   * Delete a file
   *
   * @param file file to delete
   * @return true if success, false otherwise
   */
  public boolean deleteFile(com.icatch.wificam.a.b.c file) {
    // False means not connected, an SDK exception, or the SDK reporting that the delete did not
    // happen.
    boolean ret = false;
    if (fileControl != null) {
      try {
        ret = fileControl.a(file);
      } catch (y | com.icatch.wificam.a.a.c | j | com.icatch.wificam.a.a.f | n e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  /**
   * Download a file
   *
   * @param file file to download
   * @param localPath path of the local copy
   * @return true if success, false otherwise
   */
  public boolean downloadFile(com.icatch.wificam.a.b.c file, String localPath) {
    // False follows the same rule as deleteFile. The path is passed to the SDK unchanged.
    boolean ret = false;
    if (fileControl != null) {
      try {
        ret = fileControl.a(file, localPath);
      } catch (y | com.icatch.wificam.a.a.c | j | com.icatch.wificam.a.a.f | n e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  /**
   * Get the full image.
   *
   * @param file the file
   * @return the full image
   */
  public com.icatch.wificam.a.b.e getFullImage(com.icatch.wificam.a.b.c file) {
    // Null when not connected or when the SDK call throws.
    com.icatch.wificam.a.b.e ret = null;
    if (fileControl != null) {
      try {
        ret = fileControl.c(file);
      } catch (y | com.icatch.wificam.a.a.c | j | com.icatch.wificam.a.a.f | com.icatch.wificam.a.a.b | n e) {
        e.printStackTrace();
      }
    }
    return ret;
  }

  /**
   * Get one thumbnail.
   *
   * @param file the file
   * @return the thumbnail
   */
  public com.icatch.wificam.a.b.e getThumbnail(com.icatch.wificam.a.b.c file) {
    // Same result type and null rule as getFullImage, but a different SDK call.
    com.icatch.wificam.a.b.e ret = null;
    if (fileControl != null) {
      try {
        ret = fileControl.b(file);
      } catch (y | com.icatch.wificam.a.a.c | j | com.icatch.wificam.a.a.f | com.icatch.wificam.a.a.b | n e) {
        e.printStackTrace();
      }
    }
    return ret;
  }
}
