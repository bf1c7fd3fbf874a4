/*
 * Scan completion callback with an empty body, so every scan result is discarded.
 */
package com.quadevik.uavgs.camera.album;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 媒体扫描监听
 */
final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    @SuppressWarnings("EmptyMethod")
	public void onScanCompleted(String path, Uri uri) {
    	
    }
}
