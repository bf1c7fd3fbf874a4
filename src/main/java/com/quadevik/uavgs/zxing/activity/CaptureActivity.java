/*
 * Shows the default camera's preview on a SurfaceView, hands every frame to ZXing's QRCodeReader
 * and stops at the first code it reads. The camera opens when the surface exists and the activity
 * is resumed, and it closes on pause, on surface loss or after a read. handleText then decodes the
 * Base64 payload and checks the field count and type against scanType. It finishes with the fields
 * or with an error byte.
 */
package com.quadevik.uavgs.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quadevik.uavgs.R;
import com.quadevik.uavgs.util.Base64Decoder;

import java.io.IOException;

/**
 * Scans a QR code with the back camera. scan_type comes from the launching intent: 1 plane,
 * 2 camera, 3 follow-me module, 4 plane wifi password. The code is Base64 of
 * "type,index,ssid,pwd" (type 1 plane or follow-me module, 2 camera).
 * RESULT_CANCELED carries the byte error: 2 not Base64, 3 wrong type, 4 wrong field count,
 * 1 back key (no toast).
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera camera;
	private Camera.Size previewSize;
	/**
	 * Tracks whether the surface still exists, so onResume can reopen the camera when the surface
	 * outlived the pause and surfaceCreated is not called again.
	 */
	private boolean hasSurface = false;
	private byte scanType = 0;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry a Bundle extra named "scan"; its int is narrowed to a
		// byte.
		scanType = (byte) getIntent().getBundleExtra("scan").getInt("scan_type");
		setContentView(R.layout.capture_layout);
		SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera(((SurfaceView) findViewById(R.id.capture_preview)).getHolder());
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		finishWithError(1);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	private void openCamera(SurfaceHolder holder) {
		// Returns at once when the camera is already open, so surfaceCreated and onResume may both
		// call it.
		if (camera != null) {
			return;
		}
		camera = Camera.open();
		previewSize = camera.getParameters().getPreviewSize();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before release, so no frame reaches onPreviewFrame for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Frames without a readable code are skipped; the first code read ends the activity.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The whole frame is used, with no crop and no mirroring; the source reads width×height
		// luminance bytes from the start of the buffer.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
				previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		}
		// Closing the camera before handling means no later frame can produce a second result.
		closeCamera();
		handleText(result.getText());
	}

	private void handleText(String text) {
		byte[] bytes = Base64Decoder.decode(text.getBytes());
		// A null return from Base64Decoder is treated as text that is not Base64.
		if (bytes == null) {
			finishWithError(2);
			return;
		}
		// The limit -1 keeps trailing empty fields, so "1,0,ssid," gives four fields with an empty
		// pwd instead of three.
		String[] fields = new String(bytes).split(",", -1);
		if (fields.length != 4) {
			finishWithError(4);
			return;
		}
		// The camera scan takes type 2; the plane, follow-me and wifi password scans take type 1.
		String type = (scanType == 2) ? "2" : "1";
		if (!type.equals(fields[0])) {
			finishWithError(3);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("scan_type", scanType);
		// The type string is "1" or "2", so parseByte gives 1 or 2.
		intent.putExtra("qrcode_type", Byte.parseByte(type));
		intent.putExtra("index", fields[1]);
		intent.putExtra("ssid", fields[2]);
		intent.putExtra("pwd", fields[3]);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void finishWithError(int error) {
		Intent intent = new Intent();
		intent.putExtra("error", (byte) error);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
