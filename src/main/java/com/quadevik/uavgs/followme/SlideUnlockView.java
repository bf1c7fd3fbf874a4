/*
 * Draws the slider: an icon at the left and a centred label painted through a shader. A repeating
 * animator moves a shimmer band along the text by having SlideUpdateListener rebuild
 * gradientShader on each frame. stopShimmer swaps in a solid highlight gradient, and startShimmer
 * restarts the band. onMeasure keeps the spec sizes that onDraw uses to centre the icon and text,
 * and attach and detach start and cancel the animator.
 */
package com.quadevik.uavgs.followme;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.quadevik.uavgs.R;

/**
 * 滑动解锁控件
 */
public class SlideUnlockView extends View {
    // 提示文字的ascent
    private float textAscent;
    // 提示信息
    private String label;
    // 提示文字大小
    private float textSize;
    // 控件宽度
    private int viewWidth;
    // 控件高度
    private int viewHeight;

    // 基础颜色
    int baseColor;
    // 滑动高亮颜色
    int highlightColor;
    // 滑块图标
    private Drawable icon;
    private int iconHeight;

    //抗锯齿的画笔
    private Paint paint;
    //渲染器
    Shader gradientShader;
    //渐变结束X坐标
    float gradientEndX;

    //渐变的动画
    private ValueAnimator shimmerAnimator;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;

    public SlideUnlockView(Context context) {
        super(context);
        this.animatorUpdateListener = new SlideUpdateListener(this);
        readAttributes(null,0);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animatorUpdateListener = new SlideUpdateListener(this);
        readAttributes(attrs,0);
    }

    public SlideUnlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.animatorUpdateListener = new SlideUpdateListener(this);
        readAttributes(attrs,defStyle);
    }

    private void readAttributes(AttributeSet attrs,int defStyle) {
        // Attribute indices follow the R.styleable.SlideUnlockView order, and defStyle is passed
        // as the default style attribute.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SlideUnlockView, defStyle, 0);

        label = a.getString(0);
        // The text size defaults to 40 px.
        textSize = a.getDimension(1, 40);
        baseColor = a.getColor(2, Color.GRAY);
        highlightColor = a.getColor(3, Color.WHITE);

        // The icon is optional here, but onDraw needs it as a bitmap drawable.
        if (a.hasValue(4)) {
            icon = a.getDrawable(4);
            // Lets the drawable request redraws of this view.
            icon.setCallback(this);
            iconHeight = icon.getMinimumHeight();
        }
        a.recycle();

        // 创建渐变的起始和结束区域
        shimmerAnimator = ValueAnimator.ofFloat(90,600);
        // Each 1800 ms pass moves the gradient end from 90 to 600 px, and the pass repeats until
        // cancelled.
        shimmerAnimator.setDuration(1800);
        shimmerAnimator.addUpdateListener(animatorUpdateListener);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.start();
        // 创建抗锯齿的画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        // This colour shows only until the first animation frame sets a shader.
        paint.setColor(highlightColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent() is negative, the distance above the baseline; onDraw uses it to centre the
        // label.
        textAscent = paint.ascent();
    }

    // 停止渐变动画并以高亮颜色显示文字
    public void stopShimmer() {
        shimmerAnimator.cancel();
        // Both stops are highlightColor and CLAMP extends them past the ends, so the whole label
        // shows in solid highlight.
        gradientShader = new LinearGradient(0,100,gradientEndX,100,
                new int[]{highlightColor, highlightColor},
                null, Shader.TileMode.CLAMP);
        invalidate();
    }

    public void startShimmer() {
        // start() on a cancelled animator plays again from 90.
        shimmerAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the shimmer again after a detach cancelled it.
        if (!shimmerAnimator.isStarted()) {
            shimmerAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The infinite shimmer would otherwise run on, and keep this view alive, after removal.
        shimmerAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setShader(gradientShader);
        // The icon is centred vertically, then moved 2 px lower: a height of 100 and an icon of 40
        // give y = 32, at x = 20.
        canvas.drawBitmap(((BitmapDrawable)icon).getBitmap(),20,(int) ((double)viewHeight/2 - (double)iconHeight/2 + 2),null);
        // The baseline sits half the ascent below the centre, less 2 px: a height of 100 and an
        // ascent of -30 give y = 63.
        canvas.drawText(label, (int)((double)viewWidth/2), (int)((double)viewHeight/2 - (double)textAscent/2 - 2), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the spec sizes for onDraw's centring.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

}
