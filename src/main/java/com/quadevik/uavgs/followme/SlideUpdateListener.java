/*
 * Rebuilds the label's shimmer gradient on each animator frame: a 300 px band ending at the
 * animated x, with eight evenly spaced colours and highlight at 3/7 and 4/7. With x = 390, the
 * highlight lies near 219 to 261 px.
 */
package com.quadevik.uavgs.followme;

import android.animation.ValueAnimator;
import android.graphics.LinearGradient;
import android.graphics.Shader;

class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SlideUnlockView view;

    SlideUpdateListener(SlideUnlockView view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.gradientEndX = Float.parseFloat(animator.getAnimatedValue().toString());
        this.view.gradientShader = new LinearGradient(this.view.gradientEndX - 300, 100,
                this.view.gradientEndX, 100, new int[] { view.baseColor, view.baseColor, view.baseColor,
                view.highlightColor, view.highlightColor, view.baseColor, view.baseColor, view.baseColor }, null,
                Shader.TileMode.CLAMP);
        this.view.postInvalidate();
    }
}
