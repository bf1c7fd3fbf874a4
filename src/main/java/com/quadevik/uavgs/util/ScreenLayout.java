/*
 * Caches the screen size from one Activity and sizes or positions views from it. initScreen must
 * run first; until then every cached size is 0, and fillScreen, applyScaledSize and
 * setLeftMarginPercent would size views to nothing. The scaled size is 30 percent of each side,
 * rounded up, and smallerSide is the smaller of the two.
 */
package com.quadevik.uavgs.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ScreenLayout {
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int scaledWidth = 0;
    private static int scaledHeight = 0;
    private static int smallerSide;

    public static int getSmallerSide() {
        return smallerSide;
    }

    public static void initScreen(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Example: 1920 by 1080 gives 576 by 324, so smallerSide is 324.
        scaledWidth = (int) Math.ceil((double) screenWidth * 0.3);
        scaledHeight = (int) Math.ceil((double) screenHeight * 0.3);
        smallerSide = scaledHeight < scaledWidth ? scaledHeight : scaledWidth;
    }

    /**
     * Full screen size with zero margins.
     */
    public static void fillScreen(View v) {
        setSize(v, screenWidth, screenHeight);
        resetMargins(v);
    }

    /**
     * The margin is in pixels, rounded down, so 33 percent of 1920 is 633. The view's layout
     * params must be MarginLayoutParams, or the cast throws.
     */
    public static void setLeftMarginPercent(View view, int percent) {
        if (percent > 100 || percent < 0) {
            throw new RuntimeException("the percent is wrong number");
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = (screenWidth * percent) / 100;
        view.setLayoutParams(params);
    }

    public static void setSize(View v, int width, int height) {
        // The product is negative only when exactly one value is negative, so two negatives such
        // as -1 and -2 still pass.
        if (width * height < 0) {
            throw new RuntimeException("the width and height of screen are wrong numbers");
        }
        ViewGroup.LayoutParams vlp = v.getLayoutParams();
        vlp.width = width;
        vlp.height = height;
        v.setLayoutParams(vlp);
    }

    public static int getScaledWidth() {
        return scaledWidth;
    }

    /**
     * Also sets left and bottom margins of 10 pixels.
     */
    public static void applyScaledSize(View view) {
        setSize(view, scaledWidth, scaledHeight);
        setDefaultMargins(view);
    }

    /**
     * Same sign rule as setSize; only the left and bottom margins change, and the layout params
     * must be MarginLayoutParams.
     */
    public static void setMargins(View view, int leftMargin, int bottomMargin) {
        if (leftMargin * bottomMargin < 0) {
            throw new RuntimeException("the width and height of screen are wrong numbers");
        }
        ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        vlp.leftMargin = leftMargin;
        vlp.bottomMargin = bottomMargin;
        view.setLayoutParams(vlp);
    }

    private static void resetMargins(View view) {
        setMargins(view, 0, 0);
    }

    private static void setDefaultMargins(View view) {
        setMargins(view, 10, 10);
    }
}
