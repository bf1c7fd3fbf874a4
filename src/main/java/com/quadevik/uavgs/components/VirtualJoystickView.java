/*
 * Touch joystick view that reports two integer axis values while a finger is down. Its look and
 * output ranges come from styleable attributes read once in initAttributes. A press inside
 * outerBounds anchors the stick at that point. Each move is clamped to a square of half-side
 * radius around the press point and mapped by updateValues onto the configured ranges. Releasing
 * ends the gesture, after which the getters return Integer.MAX_VALUE. onDraw paints the idle stick
 * dimmed at the view centre, or the active stick at the press point with the knob under the
 * finger.
 */
package com.quadevik.uavgs.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quadevik.uavgs.R;

public class VirtualJoystickView extends View {

    /**
     * Stroke width of the arcs and label boxes, from attribute index 0 with a default of 3.
     */
    private float borderSize;
    private int borderColor;
    private int centerSize;
    private int centerColor;
    /**
     * Pixel offset at which an axis reaches its end value; it is also the radius of the label
     * ring. onDraw lowers it to half the shorter content side.
     */
    private float radius;

    private Paint borderPaint;
    private Paint centerPaint;
    private Paint dimBorderPaint;
    private Paint dimCenterPaint;

    /**
     * A value of 2 selects up/down letters and images; 0 selects front/back.
     */
    private int verticalStyle;
    /**
     * A value of 3 selects rotate images with X/Y letters; 1 selects left/right.
     */
    private int horizontalStyle;

    /**
     * True from a press inside outerBounds until up, cancel or outside; it gates MOVE handling,
     * the drawing mode and the getters.
     */
    private boolean touching;
    private boolean moving;
    private float centerX;
    private float centerY;
    private float touchX;
    private float touchY;
    /**
     * Press point of the current gesture; the stick is drawn around it and every offset is
     * measured from it.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Last mapped axis values, returned only while touching is true.
     */
    private int horzResult;
    private int vertResult;

    private int indicatorColor;
    private int backgroundColor;
    private Paint backgroundPaint;
    private int sampleLimit;
    /**
     * Area where a press may start a gesture; it is built on the first idle draw and kept
     * afterwards.
     */
    private RectF outerBounds;
    private Drawable frontDrawable;
    private Drawable backDrawable;
    private Drawable leftDrawable;
    private Drawable rightDrawable;

    private boolean showGrid;
    private int gridColor;
    private int gridDivisions;
    private int gridHalfSize;
    private int gridStrokeWidth;
    private Paint gridPaint;

    private boolean showAngleLine;
    private int angleLineColor;
    private int angleLineSize;
    private int angleLineStyle;
    private Drawable angleLineDrawable;

    /**
     * Signed end values used by updateValues: horzMin at full left, horzMax at full right, vertMin
     * at full up, vertMax at full down.
     */
    private int horzMin;
    private int horzMax;
    private int vertMin;
    private int vertMax;

    public VirtualJoystickView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public VirtualJoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public VirtualJoystickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * Maps each axis offset from the press point linearly onto the end value for that side,
     * truncating toward zero, and pins it at the end value at radius or beyond; a zero offset
     * gives 0. With radius 100 and the defaults, dx -50 gives 50 * -127 / 100 = -63, dx 150 gives
     * 127, and dy -50 (upward) gives 63.
     */
    private void updateValues(float touchX, float touchY) {
        float dx = touchX - touchDownX;
        if (dx < 0) {
            if (dx <= -radius) {
                horzResult = horzMin;
            } else {
                horzResult = (int) (-dx * horzMin / radius);
            }
        } else {
            if (dx >= radius) {
                horzResult = horzMax;
            } else {
                horzResult = (int) (dx * horzMax / radius);
            }
        }
        float dy = touchY - touchDownY;
        if (dy < 0) {
            if (dy <= -radius) {
                vertResult = vertMin;
            } else {
                vertResult = (int) (-dy * vertMin / radius);
            }
        } else {
            if (dy >= radius) {
                vertResult = vertMax;
            } else {
                vertResult = (int) (dy * vertMax / radius);
            }
        }
    }

    /**
     * Gives both ends of an axis the same value, so the sign no longer depends on the side of the
     * drag.
     */
    private void applySymmetricRange(int horz, int vert) {
        applyRange(horz, horz, vert, vert);
    }

    private void applyRange(int horzMin, int horzMax, int vertMin, int vertMax) {

        this.horzMin = horzMin;
        this.horzMax = horzMax;
        this.vertMin = vertMin;
        this.vertMax = vertMax;

    }

    /**
     * Draws short ticks, each extending gridHalfSize on both sides of the axis, at every multiple
     * of radius / gridDivisions along both axes in both directions, then a small cross at the
     * origin. With radius 100 and 5 divisions, the ticks sit at ±20, ±40, ±60 and ±80. The canvas
     * must already be translated to the stick centre.
     */
    private void drawGrid(Canvas canvas) {
        for (int colIndex = 1; colIndex < gridDivisions; colIndex++) {
            float gridPos = colIndex * 1f * radius / gridDivisions;
            canvas.drawLine(-gridHalfSize, gridPos, gridHalfSize, gridPos, gridPaint);
            canvas.drawLine(-gridHalfSize, -gridPos, gridHalfSize, -gridPos, gridPaint);
            canvas.drawLine(-gridPos, -gridHalfSize, -gridPos, gridHalfSize, gridPaint);
            canvas.drawLine(gridPos, -gridHalfSize, gridPos, gridHalfSize, gridPaint);
        }
        canvas.drawLine(-gridHalfSize, 0, gridHalfSize, 0, gridPaint);
        canvas.drawLine(0, -gridHalfSize, 0, gridHalfSize, gridPaint);
    }

    /**
     * Draws four 70-degree arcs, each starting 10 degrees past an axis, which leaves 20-degree
     * gaps centred on the axes. It then draws a 30 by 30 box and a letter where each axis meets
     * the circle.
     */
    private void drawDirectionLabels(Canvas canvas, float radius, Paint paint) {
        RectF rectF = new RectF(-radius, -radius, radius, radius);

        float sweepAngle = 70;
        float delta = 10;
        canvas.drawArc(rectF, 0 + delta, sweepAngle, false, paint);
        canvas.drawArc(rectF, 90 + delta, sweepAngle, false, paint);
        canvas.drawArc(rectF, 180 + delta, sweepAngle, false, paint);
        canvas.drawArc(rectF, 270 + delta, sweepAngle, false, paint);

        // This changes the text size of the paint that is passed in, which is borderPaint or
        // dimBorderPaint itself.
        paint.setTextSize(24);

        // 前
        canvas.drawRect(-15, -radius - 15, 15, -radius + 15, paint);
        // The letters follow the styles chosen in initAttributes: U/D for the up-down style and
        // F/B otherwise, X/Y for the rotate style and L/R otherwise.
        if (verticalStyle == 2) {
            canvas.drawText("U", -7, -radius + 8, paint);
        } else {
            canvas.drawText("F", -7, -radius + 8, paint);
        }

        // 后
        canvas.drawRect(-15, radius - 15, 15, radius + 15, paint);
        if (verticalStyle == 2) {
            canvas.drawText("D", -7, radius + 8, paint);
        } else {
            canvas.drawText("B", -7, radius + 8, paint);
        }

        // 左
        canvas.drawRect(-15 - radius, -15, 15 - radius, 15, paint);
        if (horizontalStyle == 3) {
            canvas.drawText("X",-7 - radius, 8, paint);
        } else {
            canvas.drawText("L" ,-7 - radius, 8, paint);
        }

        // 右
        canvas.drawRect(-15 + radius, -15, 15 + radius, 15, paint);
        if (horizontalStyle == 3) {
            canvas.drawText("Y",-7 + radius, 8, paint);
        } else {
            canvas.drawText("R" ,-7 + radius, 8, paint);
        }

    }

    /**
     * Reads every attribute by its index in R.styleable.VirtualJoystickView and then builds the
     * paints from the results; the TypedArray must not be touched after recycle.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VirtualJoystickView, defStyle, 0);

        borderSize = typedArray.getDimension(0, 3f);
        borderColor = typedArray.getColor(1, Color.BLUE);
        radius = typedArray.getDimension(5, 100f);
        centerSize = typedArray.getInt(2, 10);
        centerColor = typedArray.getColor(3, Color.RED);
        backgroundColor = typedArray.getColor(4, Color.YELLOW);
        sampleLimit = typedArray.getInt(6, 50);
        indicatorColor = typedArray.getColor(7, Color.GREEN);

        // 属性值0对应上下样式（2），其他值对应前后样式（0）
        verticalStyle = typedArray.getInt(10, 0);
        if (verticalStyle == 0) {
            verticalStyle = 2;
        } else {
            verticalStyle = 0;
        }

        // An explicit drawable attribute wins; otherwise the default image matches the vertical
        // style chosen above.
        if (typedArray.hasValue(12)) {
            frontDrawable = typedArray.getDrawable(12);
        } else {
            if (2 == verticalStyle) {
                frontDrawable = getResources().getDrawable(R.drawable.vj_up);
            } else {
                frontDrawable = getResources().getDrawable(R.drawable.vj_front);
            }
        }
        // The callback lets animated or stateful drawables redraw this view; it is not set inside
        // the layout editor.
        if (!isInEditMode() && frontDrawable != null) {
            frontDrawable.setCallback(this);
        }

        if (typedArray.hasValue(13)) {
            backDrawable = typedArray.getDrawable(13);
        } else {
            if (2 == verticalStyle) {
                backDrawable = getResources().getDrawable(R.drawable.vj_down);
            } else {
                backDrawable = getResources().getDrawable(R.drawable.vj_back);
            }
        }
        if (!isInEditMode() && backDrawable != null) {
            backDrawable.setCallback(this);
        }

        // 属性值0对应旋转样式（3），其他值对应左右样式（1）
        horizontalStyle = typedArray.getInt(11, 0);
        if (horizontalStyle == 0) {
            horizontalStyle = 3;
        } else {
            horizontalStyle = 1;
        }

        // Same choice as for the vertical images, keyed on the horizontal style.
        if (typedArray.hasValue(14)) {
            leftDrawable = typedArray.getDrawable(14);
        } else {
            if (3 == horizontalStyle) {
                leftDrawable = getResources().getDrawable(R.drawable.vj_rotate_left);
            } else {
                leftDrawable = getResources().getDrawable(R.drawable.vj_left);
            }
        }
        if (!isInEditMode() && leftDrawable != null) {
            leftDrawable.setCallback(this);
        }

        if (typedArray.hasValue(15)) {
            rightDrawable = typedArray.getDrawable(15);
        } else {
            if (3 == horizontalStyle) {
                rightDrawable = getResources().getDrawable(R.drawable.vj_rotate_right);
            } else {
                rightDrawable = getResources().getDrawable(R.drawable.vj_right);
            }
        }
        if (!isInEditMode() && rightDrawable != null) {
            rightDrawable.setCallback(this);
        }

        showGrid = typedArray.getBoolean(16, true);
        gridColor = typedArray.getColor(17, Color.GRAY);
        gridDivisions = typedArray.getInt(18, 5);
        gridHalfSize = typedArray.getInt(19, 5);
        gridStrokeWidth = typedArray.getInt(20, 3);

        // With the defaults, right and up are positive and left and down are negative, each
        // reaching a magnitude of 127 at full deflection.
        horzMin = typedArray.getInt(21, -127);
        horzMax = typedArray.getInt(22, 127);
        vertMin = typedArray.getInt(23, 127);
        vertMax = typedArray.getInt(24, -127);

        showAngleLine = typedArray.getBoolean(25, true);
        // Only a drawable supplied as an attribute gets a callback here; one set later through
        // setAngleLineDrawable does not.
        if (typedArray.hasValue(26)) {
            angleLineDrawable = typedArray.getDrawable(26);
            angleLineDrawable.setCallback(this);
        }
        angleLineSize = typedArray.getInt(27, 0x01);
        angleLineColor = typedArray.getColor(28, Color.RED);
        angleLineStyle = typedArray.getInt(29, 1);


        // 回收TypedArray！
        typedArray.recycle();

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderSize);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);

        // The dim copies, at alpha 0x80, are used to draw the idle stick.
        dimBorderPaint = new Paint(borderPaint);
        dimBorderPaint.setAlpha(0x80);

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setStrokeWidth(centerSize);
        centerPaint.setColor(centerColor);
        centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        dimCenterPaint = new Paint(centerPaint);
        dimCenterPaint.setAlpha(0x80);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // Fills outerBounds in the idle state using indicatorColor.
        backgroundPaint.setColor(indicatorColor);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(gridStrokeWidth);
        gridPaint.setColor(gridColor);
        gridPaint.setStyle(Paint.Style.STROKE);
    }

    public Drawable getAngleLineDrawable() {
        return angleLineDrawable;
    }

    public int getAngleLineStyle() {
        return angleLineStyle;
    }

    public int getAngleLineColor() {
        return angleLineColor;
    }

    public int getAngleLineSize() {
        return angleLineSize;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderSize() {
        return borderSize;
    }

    public int getCenterSize() {
        return centerSize;
    }

    /**
     * Integer.MAX_VALUE means no touch is in progress, and callers must check for it. Between DOWN
     * and the first MOVE this returns 0, the value at the press point.
     */
    public int getHorzValue() {
        if (touching) {
            return horzResult;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public boolean getShowAngleLine() {
        return showAngleLine;
    }

    /**
     * Same contract as getHorzValue, for the vertical axis; with the defaults, upward is positive.
     */
    public int getVertValue() {
        if (touching) {
            return vertResult;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // 内容区域的宽度和高度
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // 中心坐标
        centerX = contentWidth / 2 + paddingLeft;
        centerY = contentHeight / 2 + paddingTop;

        // The angle line is drawn after this is restored, in view coordinates.
        canvas.save();
        // While touching, the stick is drawn around the press point with the knob at the finger's
        // offset; because MOVE clamps the finger, the knob stays within radius on each axis.
        if (touching) {
            canvas.translate(touchDownX, touchDownY);
            drawDirectionLabels(canvas, radius, borderPaint);
            canvas.drawCircle(touchX - touchDownX, touchY - touchDownY, centerSize, centerPaint);
        } else {

            // 检查半径，不能超过1/2的宽度或高度。
            int halfShortSide = (contentWidth < contentHeight ? contentWidth : contentHeight) / 2;
            // The clamp runs only on idle draws, and radius keeps the smaller value from then on.
            if (radius > halfShortSide) {
                radius = halfShortSide;
            }

            // For a 400x300 content area with no padding and radius 100, the bounds are (100, 100,
            // 300, 200), so a press must land at least radius away from each edge.
            if (outerBounds == null) {
                outerBounds = new RectF(radius + paddingLeft, radius + paddingTop,
                        contentWidth - radius - paddingRight, contentHeight - radius - paddingBottom);
            }
            canvas.drawRect(outerBounds, backgroundPaint);

            canvas.translate(centerX, centerY);
            drawDirectionLabels(canvas, radius, dimBorderPaint);
            canvas.drawCircle(0, 0, centerSize, dimCenterPaint);
        }

        // The grid is drawn in the same translated coordinates, so it follows the stick to the
        // press point.
        if (showGrid) {
            drawGrid(canvas);
        }
        canvas.restore();

        // Drawn over the padded content area after the restore, in untranslated coordinates.
        if (angleLineDrawable != null) {
            angleLineDrawable.setBounds(paddingLeft, paddingTop, contentWidth + paddingLeft, contentHeight + paddingTop);
            angleLineDrawable.draw(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Multi-touch pointer actions carry a pointer index in their upper bits and land in the
        // default branch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                // A press outside outerBounds is ignored and touching stays false, so the
                // following MOVE events do nothing.
                if (outerBounds.contains(touchDownX, touchDownY)) {
                    // The knob and the values start at the press point, not where the last
                    // gesture left them.
                    touchX = touchDownX;
                    touchY = touchDownY;
                    updateValues(touchX, touchY);
                    touching = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    moving = true;
                    touchX = event.getX();
                    touchY = event.getY();
                    // Each axis is clamped on its own to a square of half-side radius around the
                    // press point. A press at x 200 with radius 100 and a move to 350 becomes 300,
                    // which gives horzMax.
                    if (touchX < touchDownX - radius) {
                        touchX = touchDownX - radius;
                    } else if (touchX > touchDownX + radius){
                        touchX = touchDownX + radius;
                    }
                    if (touchY < touchDownY - radius) {
                        touchY = touchDownY - radius;
                    } else if (touchY > touchDownY + radius) {
                        touchY = touchDownY + radius;
                    }
                    updateValues(touchX, touchY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Ending the gesture makes the getters return Integer.MAX_VALUE, and the redraw
                // shows the idle stick at the centre again.
                touching = false;
                moving = false;
                invalidate();
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                Log.w("VirtualJoystickView", "MotionEvent.ACTION_HOVER_ENTER: " + event.getX() + ", " + event.getY());
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                Log.w("VirtualJoystickView", "MotionEvent.ACTION_HOVER_MOVE: " + event.getX() + ", " + event.getY());
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                Log.w("VirtualJoystickView", "MotionEvent.ACTION_HOVER_EXIT: " + event.getX() + ", " + event.getY());
                break;
            default:
                Log.w("VirtualJoystickView", "onTouchEvent: " + event.getAction() + "(" + event.getX() + ", " + event.getY() + ")");
                return true;
        }
        // Returning true claims the whole gesture, including a press outside outerBounds, so
        // parent views and click handling do not receive it.
        return true;
    }

    /**
     * Stores the drawable only; onDraw uses it from the next redraw onward.
     */
    public void setAngleLineDrawable(Drawable drawable) {
        this.angleLineDrawable = drawable;
    }

    public void setAngleLineColor(int color) {
        this.angleLineColor = color;
    }

    public void setAngleLineSize(int size) {
        this.angleLineSize = size;
    }

    public void setAngleLineStyle(int style) {
        this.angleLineStyle = style;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderSize(float borderSize) {
        this.borderSize = borderSize;
    }

    public void setCenterSize(int centerSize) {
        this.centerSize = centerSize;
    }

    /**
     * Sets all four axis ends to range, so with range 100 a full drag in any direction reads 100.
     */
    public void setRange(int range) {
        applySymmetricRange(range, range);
    }

    public void setShowAngleLine(boolean showAngleLine) {
        this.showAngleLine = showAngleLine;
    }
}
