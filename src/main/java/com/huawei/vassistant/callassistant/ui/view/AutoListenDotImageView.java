/*
 * An image view that blinks while it is on screen by animating its alpha between 1 and 0.3 with no
 * end. The constructor starts the animator. Detaching from the window cancels it, and attaching
 * again restarts it if it is not already running.
 */
package com.huawei.vassistant.callassistant.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;

/**
 * 自动接听中图标自定义View
 *
 */
public class AutoListenDotImageView extends AppCompatImageView {
    private ObjectAnimator blinkAnimator;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param attrs 属性
     */
    public AutoListenDotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startBlinkAnimation();
    }

    /**
     * 闪烁动画
     */
    public final void startBlinkAnimation() {
        final float initAlpha = 1f;
        final float finalAlpha = 0.3f;
        long animatorDuration = 600L;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", initAlpha, finalAlpha);
        // REVERSE combined with INFINITE fades from 1 to 0.3 over 600 ms, then back over the next
        // 600 ms, so one full blink takes 1.2 s.
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(animatorDuration);
        animator.setInterpolator(AnimatorConstants.INTERPOLATOR);
        animator.start();
        blinkAnimator = animator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check stops a second start call on the animator the constructor already
        // began; after a detach has cancelled it, this brings the blink back.
        if (blinkAnimator != null && !blinkAnimator.isStarted()) {
            blinkAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the endless animator from running on for a view that is off
        // screen.
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
