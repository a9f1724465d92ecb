/*
 * Continues motion from a gesture's velocity. The velocity is scaled down to a per-frame step,
 * each animator frame asks GestureImageView to translate by that step, and the step then decays
 * until it is too small or the translation fails.
 */
package com.huawei.vassistant.platform.ui.gestureimageview.animation;

import android.animation.ValueAnimator;

import com.huawei.vassistant.platform.ui.gestureimageview.GestureImageView;

/**
 * A sliding animation.
 *
 */
public class SlidingAnimation implements TranslateAnimation, ValueAnimator.AnimatorUpdateListener {
    public static final Float VELOCITY_DIVISOR = 60f;

    public static final Float FRICTION = 0.9f;

    public static final Double MIN_SPEED = 1d;

    public static final Long DURATION = 3000L;

    public static final Float START_VALUE = 0f;

    public static final Float END_VALUE = 1f;

    public Float[] velocity = new Float[2];

    public ValueAnimator animator;

    public GestureImageView imageView;

    public SlidingAnimation(GestureImageView view) {
        animator = new ValueAnimator();
        // The animated value itself is never read; the 3000 ms duration only caps how long the
        // decay may run before the animator ends on its own.
        animator.setFloatValues(START_VALUE, END_VALUE);
        animator.setDuration(DURATION);
        animator.addUpdateListener(this);
        imageView = view;
    }

    public final Double getVelocityMagnitude() {
        return Math.sqrt(velocity[0] * velocity[0] + velocity[1] * velocity[1]);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Translate by the current velocity, then let it decay; stop on failure or when too slow
        Boolean success = imageView.translateWithinBounds(velocity[0], velocity[1]);
        // A gesture velocity x of 1200 gives a step of 20. With friction 0.9 that step falls below
        // 1 after 29 frames, covering about 190 in total.
        velocity[0] = velocity[0] * FRICTION;
        velocity[1] = velocity[1] * FRICTION;
        if (!success || getVelocityMagnitude() < MIN_SPEED) {
            animator.cancel();
        }
    }

    @Override
    public void startAnimation(GestureState gestureState) {
        // Cancelling first stops any earlier slide, so a new gesture replaces the running one
        // instead of adding to it.
        if (animator.isRunning()) {
            animator.cancel();
        }

        // Set up initial velocity values
        velocity[0] = gestureState.getVelocity().x / VELOCITY_DIVISOR;
        velocity[1] = gestureState.getVelocity().y / VELOCITY_DIVISOR;

        animator.start();
    }

    @Override
    public void stopAnimation() {
        animator.cancel();
    }
}
