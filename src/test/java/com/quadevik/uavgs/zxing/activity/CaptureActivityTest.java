/*
 * Drives CaptureActivity under Robolectric from start to finish: the intent carries the scan type
 * in a Bundle under "scan", the preview surface is created by hand, and NV21 frames are pushed
 * through the shadow camera's preview callback. A blank frame must leave the activity running. A
 * frame showing a QR code of the Base64 text "type,index,ssid,pwd" must then finish it, either
 * with RESULT_OK and those fields or with RESULT_CANCELED and a byte "error" code.
 */
package com.quadevik.uavgs.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quadevik.uavgs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void eachScanReturnsTheFieldsOfItsCode() throws Exception {
        // scan_type, qrcode_type: plane, camera, follow-me module, plane wifi password
        int[][] kinds = {{1, 1}, {2, 2}, {3, 1}, {4, 1}};
        // Scan type 3 accepts code type 1 while scan type 2 needs 2, so each pair is one the
        // activity accepts; for example, {2, 2} encodes "2,02,ssid2,pwd2".
        for (int[] kind : kinds) {
            ShadowActivity result = scan(kind[0], code(kind[1] + ",0" + kind[0] + ",ssid" + kind[0] + ",pwd" + kind[0]));
            assertEquals(Activity.RESULT_OK, result.getResultCode());
            Bundle extras = result.getResultIntent().getExtras();
            assertEquals(kind[0], extras.getByte("scan_type"));
            assertEquals(kind[1], extras.getByte("qrcode_type"));
            assertEquals("0" + kind[0], extras.getString("index"));
            assertEquals("ssid" + kind[0], extras.getString("ssid"));
            assertEquals("pwd" + kind[0], extras.getString("pwd"));
        }
    }

    @Test
    public void badCodesAndTheBackKeyEndWithTheirError() throws Exception {
        // Text that is not Base64 gives error 2, code type 1 under scan type 2 gives 3, and a code
        // with only three fields gives 4; leaving with the back key gives 1.
        assertError(2, scan(1, "not base64!"));
        assertError(3, scan(2, code("1,01,ssid,pwd")));
        assertError(4, scan(3, code("1,01,ssid")));

        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent(4)).setup().get();
        activity.onBackPressed();
        assertError(1, shadowOf(activity));
    }

    private static void assertError(int error, ShadowActivity result) {
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertEquals(error, result.getResultIntent().getByteExtra("error", (byte) -1));
    }

    /** Creates the preview surface, then feeds a blank frame (skipped) and a frame showing the text. */
    private static ShadowActivity scan(int scanType, String text) throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent(scanType)).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // Robolectric's fake holder does not call surfaceCreated on its own, so the activity's
        // callbacks are run here before its camera field is read by reflection.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(null, size));
        // The all-white frame holds no code, so the activity must still be running.
        assertFalse(activity.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(text, size));
        return shadowOf(activity);
    }

    private static Intent intent(int scanType) {
        Bundle bundle = new Bundle();
        bundle.putInt("scan_type", scanType);
        return new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("scan", bundle);
    }

    private static String code(String fields) {
        return Base64.getEncoder().encodeToString(fields.getBytes(StandardCharsets.UTF_8));
    }

    /** An NV21 frame of the preview size: white, with the QR code of text (if any) drawn black. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        // NV21 is a full-size Y plane followed by half as many bytes of interleaved chroma, hence
        // width × height × 3 / 2; only the Y plane is drawn on, with 0xff as white and 0 as black.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 0xff);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        // The 300 × 300 code is drawn 100 pixels in and 60 down, so the preview
                        // must be at least 400 wide and 360 high for every module to land in its
                        // own row of the Y plane.
                        nv21[(y + 60) * size.width + x + 100] = 0;
                    }
                }
            }
        }
        return nv21;
    }
}
