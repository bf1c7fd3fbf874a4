/*
 * Container that turns a horizontal drag on its child SlideUnlockView into an unlock. A press
 * stops the child's shimmer, and each move sets the child's x to startX plus the drag offset,
 * never left of startX. On release, the bar unlocks if the position reached unlockDistance or a
 * rightward fling beat velocityThreshold. Unlocking notifies the TriggerListener and slides the
 * child out; otherwise the child animates back and shimmers again. unlockPending makes an unlocked
 * bar reset when it is attached again.
 */
package com.quadevik.uavgs.followme;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.LinearLayout;

import com.quadevik.uavgs.R;

/**
 * 滑动解锁控件
 */
public class SlideUnlockBar extends LinearLayout {
    //滑动多少距离则算解锁
    private int unlockDistance;
    //松手后恢复原位的动画时间
    private int resetDuration;
    //滑块起始X坐标
    private int startX;
    //解锁动画时间
    private int unlockDuration;
    //初始Touch位置
    private float touchDownX;
    //当前手指所在X坐标
    private float currentX;
    //快速滑动的速度阀值
    private int velocityThreshold;
    //是否被触发
    private boolean unlockPending;
    //监视滑动解锁事件
    private TriggerListener triggerListener;
    //滑动视图
    private SlideUnlockView slideView;
    //速度追踪器: one for the whole gesture, fed by onTouchEvent; an ACTION_DOWN clears it
    private VelocityTracker mVelocityTracker;

    /**
     * Without attributes, every setting takes its default.
     */
    public SlideUnlockBar(Context context) {
        super(context);
        readAttributes(null,0);
    }

    public SlideUnlockBar(Context context, AttributeSet attrs) {
        super(context,attrs);
        readAttributes(attrs,0);
    }

    public SlideUnlockBar(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
        readAttributes(attrs,defStyle);
    }

    private void readAttributes(AttributeSet attrs,int defStyle) {
        // Indices follow the R.styleable.SlideUnlockBar order. Defaults are 1000 px/s fling, 300 px
        // unlock distance, 250 ms reset and 300 ms unlock. defStyle is not used.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SlideUnlockBar);
        velocityThreshold = a.getInt(0,1000);
        unlockDistance = a.getInt(1,300);
        resetDuration = a.getInt(2,250);
        unlockDuration = a.getInt(3,300);
        a.recycle();
    }

    /**
     * 松开手以后
     * @param touchUp
     */
    private void releaseSlider(MotionEvent touchUp) {
        // currentX is the slider position left by the last drag; with the defaults, 300 px or more
        // unlocks, as a drag ending at 320 does.
        if (currentX >= unlockDistance) {
            //达到解锁距离，解锁滑动
            completeUnlock();
        } else if (!checkFling()) {  // 快速滑动或者特定速度也可以解锁
            resetSlider();  //默认重置
        }
    }

    /**
     * 测试是否是快速滑动
     * @return
     */
    private boolean checkFling() {
        // Reads the tracker that onTouchEvent fed with this gesture's movements.
        mVelocityTracker.computeCurrentVelocity(1000);
        // Velocity in px per second from computeCurrentVelocity(1000); only a rightward move is
        // positive, and 1500 px/s beats the default 1000.
        int initialVelocity = (int) mVelocityTracker.getXVelocity();
        if (initialVelocity > velocityThreshold) {
            completeUnlock();
            return true;
        } else {
            // Setting the recycled tracker to null makes the next touch event obtain a fresh one.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
            return false;
        }
    }

    //完成解锁
    private void completeUnlock() {
        unlockPending = true;
        // The listener runs before the slide-out animation starts.
        if (triggerListener != null) {
            triggerListener.onTrigger();
        }
        // Slides the view out to x = 400 over unlockDuration ms.
        ObjectAnimator.ofFloat(slideView,"x",slideView.getX(),400.0F).setDuration(unlockDuration).start();
    }

    /**
     * 拖动滑动块或控件
     * @param touchMove
     */
    private void dragSlider(MotionEvent touchMove) {
        // The position is the drag offset added to startX: pressing at x 50 and moving to 320
        // gives 270 when startX is 0.
        currentX = touchMove.getX() - touchDownX + startX;
        // Clamped so the slider cannot move left of its start.
        if (currentX <= startX) {
            currentX = startX;
        }
        slideView.setX(currentX);
    }

    /**
     * 恢复控件
     */
    private void resetSlider() {
        // Restarts the shimmer that pressSlider stopped, then animates back to startX over
        // resetDuration ms.
        slideView.startShimmer();
        ObjectAnimator.ofFloat(slideView,"x",slideView.getX(),startX).setDuration(resetDuration).start();
    }

    /**
     * 按下时
     * @param touchDown
     */
    private void pressSlider(MotionEvent touchDown) {
        touchDownX = touchDown.getX();
        // The bar's layout must hold a SlideUnlockView with id slide_unlock; it is looked up on
        // the first press and kept.
        if (slideView == null) {
            slideView = (SlideUnlockView) findViewById(R.id.slide_unlock);
        }
        slideView.stopShimmer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // unlockPending is set only after a press has found slideView, so slideView is not null
        // here; an unlocked bar goes back to its start when shown again.
        if (unlockPending) {    //恢复到初始位置
            resetSlider();
            unlockPending = false;
        }
    }

    /**
     * Touch监听
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action lets pointer-down and pointer-up of extra fingers reach their own
        // cases.
        final int action = event.getActionMasked();
        //获取VelocityTracker实例
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event is added before dispatch, so checkFling sees the whole gesture.
        mVelocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:  //按下按键
            // pressSlider reads getX(), the first pointer's x, so a second finger rebases the drag
            // on that position.
            case MotionEvent.ACTION_POINTER_DOWN: //多指按下
                pressSlider(event);
                break;

            case MotionEvent.ACTION_MOVE:  //移动
                dragSlider(event);
                break;
            case MotionEvent.ACTION_POINTER_UP: //多指抬起
            case MotionEvent.ACTION_UP:    //松开按键
                releaseSlider(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                // Other actions go to LinearLayout without a redraw.
                return super.onTouchEvent(event);
        }
        invalidate();
        // Returning true after ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 设置滑动后的监听
     * @param triggerListener 设置监听
     */
    public void setOnTriggerListener(TriggerListener triggerListener) {
        this.triggerListener = triggerListener;
    }
}
