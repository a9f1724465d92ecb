/*
 * Animates the zoom factor of a GestureImageView from a gesture's start scale to its end scale
 * over 200 ms, passing each interpolated value to setZoomFactor.
 */
package com.huawei.vassistant.platform.ui.gestureimageview.animation;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.huawei.vassistant.platform.ui.gestureimageview.GestureImageView;

/**
 * 缩放动画
 *
 */
public class ZoomAnimation implements TranslateAnimation, ValueAnimator.AnimatorUpdateListener {
    public static final Long ZOOM_DURATION = 200L;

    public ValueAnimator animator;

    public GestureImageView imageView;

    public ZoomAnimation(GestureImageView view) {
        imageView = view;
        animator = new ValueAnimator();
        // Set the duration to 200 ms
        animator.setDuration(ZOOM_DURATION);
        // Allows the zoom to start fast then get slower for a smoother animation
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds because values are only ever set with setFloatValues, so the animator
        // yields Float values.
        Float animatedValue = (Float) animation.getAnimatedValue();
        imageView.setZoomFactor(animatedValue);
    }

    @Override
    public void startAnimation(GestureState gestureState) {
        // Reset the repeat count
        animator.setRepeatCount(0);
        // A running zoom is cancelled before its range is replaced, so the new animation starts
        // from the new start scale rather than continuing the old one.
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.setFloatValues(gestureState.getStartScale(), gestureState.getEndScale());
        animator.start();
    }

    @Override
    public void stopAnimation() {
        animator.cancel();
    }
}
