/*
 * Plain view that draws a single yellow stroked circle at the centre of its canvas. The radius is
 * a quarter of the shorter padded side, and nothing from outside changes the drawing.
 */
package com.quadevik.uavgs.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FlyFollowView extends View {
    private Paint circlePaint;
    private int viewWidth;
    private int viewHeight;

    public FlyFollowView(Context context) {
        super(context);
        initPaint(null, 0);
    }

    public FlyFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs, 0);
    }

    public FlyFollowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(attrs, defStyle);
    }

    /**
     * The attributes and style are accepted but not read; the paint is fixed.
     */
    private void initPaint(AttributeSet attrs, int defStyle) {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        circlePaint.setColor(Color.YELLOW);

        circlePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // The origin moves to the centre of the whole canvas; padding only shrinks the radius.
        canvas.translate(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);

        // For a 400x300 view with no padding the radius is 75, drawn around (200, 150).
        float radius = viewWidth < viewHeight ? viewWidth / 4.0f : viewHeight / 4.0f;

        canvas.drawCircle(0, 0, radius, circlePaint);
    }

}
