/*
 * Draws a circle cut by a chord into two filled segments, on top of whatever the ImageView itself
 * draws, with the chord's height following a tilt angle. Both colors are read from styleable
 * attributes at construction. setAngle stores an angle between -90 and 90 and invalidates, and
 * onDraw recomputes the padded bounds and paints both segments from that angle.
 */
package com.quadevik.uavgs.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.quadevik.uavgs.R;

public class CompassBackground extends ImageView {
    private float angle;
    private Paint frontPaint;
    private Paint backPaint;
    private RectF arcBounds;
    private int drawWidth;
    private int drawHeight;

    public CompassBackground(Context context) {
        this(context, null);
    }

    public CompassBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Clockwise sweep of the front segment from the start angle: 0 gives 180, 30 gives 120 and
     * ends at 150, 90 gives 0, and -90 gives a full 360.
     */
    private float frontSweep(float fromDegrees) {
        return 180 - 2 * fromDegrees;
    }

    private void initPaint(Paint paint, int color) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(3f);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CompassBackground, defStyle, 0);

        // Attribute index 0 is the back color and index 1 the front color; the constants are the
        // defaults when unset.
        int backColor = typedArray.getColor(0, 0x996EAECF);
        int frontColor = typedArray.getColor(1, 0x80604902);

        typedArray.recycle();

        backPaint = new Paint();
        frontPaint = new Paint();
        angle = 0;
        arcBounds = new RectF();

        initPaint(backPaint, backColor);
        initPaint(frontPaint, frontColor);
    }

    /**
     * Counter-clockwise sweep from the same start angle, ending where the front segment ends. For
     * 30 it sweeps -240 to reach -210, which is 150, so together the two segments cover the whole
     * circle.
     */
    private float backSweep(float fromDegrees) {
        return -180f - 2 * fromDegrees;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        drawHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        arcBounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + drawWidth, getPaddingTop() + drawHeight);

        // The paints keep the default fill style and useCenter is false, so each arc is filled
        // between its curve and its chord.
        canvas.drawArc(arcBounds, angle, backSweep(angle), false, backPaint);
        canvas.drawArc(arcBounds, angle, frontSweep(angle), false, frontPaint);
    }

    /*
     * 设置该图片的方向
    */
    public void setAngle(float fromDegrees) {
        // A value outside ±90 is logged and dropped, and the previous angle is kept.
        if (fromDegrees > 90 || fromDegrees < -90) {
            Log.i("compass", "传入的角度错误！当前传入的是：" + fromDegrees);
            return;
        }
        this.angle = fromDegrees;
        invalidate();
    }
}
