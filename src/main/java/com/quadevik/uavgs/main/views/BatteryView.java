/*
 * Custom view that draws a battery icon filled from the bottom in proportion to a charge level,
 * with a centred text label below it. setLevel stores the level and label and invalidates the
 * view, and onDraw then paints the fill rectangle, the battery bitmap over it and the label. All
 * positions are fixed pixel offsets combined with the bitmap's size.
 */
package com.quadevik.uavgs.main.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quadevik.uavgs.R;

public class BatteryView extends View {

    /**
     * Fixed pixel offsets: LEFT is the fill's left edge before the 3-pixel inset, TOP adds to the
     * bitmap height for the fill's bottom, and BOTTOM is the label's distance below that bottom.
     */
    private static final int LEFT = 24;
    private static final int TOP = 2;
    private static final int BOTTOM = 32;

    private Paint fillPaint;
    private Paint textPaint;
    private RectF batteryRect;
    private Bitmap batteryBitmap;
    /**
     * The level is a fraction of full charge, starting at 1.0 so that a new view draws full. The
     * label starts empty.
     */
    private double level = 1.0d;
    private String label = "";

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.battery_volumn));
        fillPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(getResources().getDimension(R.dimen.battery_value));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.battery_value));

        batteryRect = new RectF();
        // The bitmap is decoded once here and its size is read on every draw.
        batteryBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_bg);
    }

    private void drawBattery(Canvas canvas) {

        int batteryBottom = TOP + 1 + batteryBitmap.getHeight();
        // fill the battery body from the bottom according to the level
        if (level > 0.0001) {
            // The top 10% of the bitmap height is never filled, and the remaining 90% scales with
            // the missing charge. For example, with a height of 100 and a level of 0.5 the fill
            // top is 10 + 90 × 0.5 = 55 and the bottom is 2 + 1 + 100 = 103. Levels outside 0 to 1
            // are not clamped.
            float fillTop = (float) (batteryBitmap.getHeight() * 0.1
                    + batteryBitmap.getHeight() * 0.9 * (1.0d - level));
            float right = LEFT + batteryBitmap.getWidth();
            batteryRect.set(LEFT + 3, fillTop, right, batteryBottom);
            canvas.drawRoundRect(batteryRect, 0, 0, fillPaint);
        }
        // The bitmap is drawn after the fill so that its outline lies over the coloured rectangle.
        canvas.drawBitmap(batteryBitmap, 25, 5, fillPaint);
        // The label is centred horizontally at x 50, and with a bitmap height of 100 its baseline
        // sits at 103 + 32 = 135.
        canvas.drawText(label, LEFT + 26, batteryBottom + BOTTOM, textPaint);
    }

    public void setLevel(double level, String label) {
        this.level = level;
        this.label = label;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBattery(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size straight from both specs whatever their mode, so wrap_content receives
        // the full space the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
