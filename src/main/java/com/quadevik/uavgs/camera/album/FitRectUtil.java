package com.quadevik.uavgs.camera.album;

import android.graphics.Rect;

/**
 * Compute the rectangle size of image file
 */
class FitRectUtil {
    /**
     * compute the largest rectangle of image based on width and height of the view port
     */
    public static Rect computeFitRect(int imageWidth, int imageHeight, int deviceWidth, int deviceHeight) {
        return fitRectInto(new Rect(), imageWidth, imageHeight, deviceWidth, deviceHeight);
    }

    /**
     * rectangle size of image file
     */
    private static Rect fitRectInto(Rect fitRect, int imageWidth, int imageHeight, int deviceWidth, int deviceHeight) {
        // Any zero dimension gives an empty rectangle and avoids dividing by zero below.
        if (imageWidth == 0 || imageHeight == 0 || deviceWidth == 0 || deviceHeight == 0) {
            return new Rect(0, 0, 0, 0);
        }

        int left = 0;
        int top = 0;
        int right = deviceWidth;
        int bottom = deviceHeight;

        // The aspect ratios are compared by cross-multiplying. Example: a 1000x500 image on
        // 1080x1920 gives 540000 < 1920000, so the bars go top and bottom. occupiedHeight is 540,
        // shortpart is 1380, top is 690 and bottom is 1230.
        if ((deviceWidth * imageHeight) < (deviceHeight * imageWidth)) {
            // the black hole of image resides up and down
            int occupiedHeight = deviceWidth * imageHeight / imageWidth;
            int shortpart = deviceHeight - occupiedHeight;
            // An odd shortpart rounds down on both sides, so the image area gets the extra pixel.
            top = shortpart / 2;
            bottom = deviceHeight - shortpart / 2;
        } else if ((deviceWidth * imageHeight) > (deviceHeight * imageWidth)) {
            // the black hole of image resides right and left
            int occupiedWidth = deviceHeight * imageWidth / imageHeight;
            int shortpart = deviceWidth - occupiedWidth;
            left = shortpart / 2;
            right = deviceWidth - shortpart / 2;
        }

        // Equal aspect ratios leave the full device rectangle.
        fitRect.set(left, top, right, bottom);
        return fitRect;
    }
}
