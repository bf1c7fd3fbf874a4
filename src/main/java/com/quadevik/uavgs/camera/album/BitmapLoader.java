package com.quadevik.uavgs.camera.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * BitmapLoader decodes and scales pictures from byte arrays
 */
class BitmapLoader {
    /**
     * Static, and shared across calls, so decodes must not run concurrently.
     */
    private static Bitmap bmp;

    /**
     * Example: 4000x3000 into 1080x1920 gives heightRatio round(1.56)=2 and widthRatio
     * round(3.70)=4. The smaller, 2, is chosen, so about 2000x1500 is decoded.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        int inSampleSize = 1;

        if (outHeight > maxHeight || outWidth > maxWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) outHeight / (float) maxHeight);
            final int widthRatio = Math.round((float) outWidth / (float) maxWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private static Bitmap scaleToFit(Bitmap frameBitmap, float destWidth, float destHeight) {
        // Never scales down: if either side already reaches the target, the scale stays 1.0.
        // Otherwise it scales up by the limiting side.
        float scaleSize = 1.0f;

        // the bitmap can not be scaled up
        if (frameBitmap.getWidth() >= destWidth || frameBitmap.getHeight() >= destHeight) {
            scaleSize = 1.0f;
        } else {
            // Example: 500x400 into 1080x1920 compares 400*1080=432000 with 500*1920=960000. Width
            // limits, so the scale is 2.16, giving 1080x864.
            if (((frameBitmap.getHeight() * destWidth) > (frameBitmap.getWidth() * destHeight))) {
                scaleSize = destHeight / (float) frameBitmap.getHeight();
            } else if ((frameBitmap.getHeight() * destWidth) <= (frameBitmap.getWidth() * destHeight)) {
                scaleSize = destWidth / (float) frameBitmap.getWidth();
            }
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleSize, scaleSize);
        return Bitmap.createBitmap(frameBitmap, 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight(), matrix, true);
    }

    /**
     * Decode and sample down a bitmap from byte array
     */
    public static Bitmap decodeSampledBitmap(byte[] bits, int offset, int length, int maxWidth, int maxHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bits, offset, length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, maxWidth, maxHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // OutOfMemoryError is caught so a large frame does not end the worker thread.
        try {
            bmp = BitmapFactory.decodeByteArray(bits, offset, length, options);
        } catch (OutOfMemoryError e) {
            // Not enough memory
            e.printStackTrace();
            bmp = null;
        }
        // undecodable data yields no bitmap
        if (bmp == null) {
            return null;
        }
        return scaleToFit(bmp, maxWidth, maxHeight);
    }
}
