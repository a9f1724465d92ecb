package com.huawei.vassistant.ui.widget;

import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Rolls a value from a start to a target over a duration, like a Scroller for one number. The
 * caller steps it with computeRoll() and reads value() after each step.
 */
public class AnimaRoller {
    private final Interpolator interpolator = new DecelerateInterpolator();
    private float startValue;
    private float targetValue;
    private float currentValue;
    private long startTime;
    private int duration;

    /**
     * Starts a roll from start to target.
     *
     * @param start start value
     * @param target target value
     * @param duration duration in ms
     */
    public void startRoll(float start, float target, int duration) {
        this.startValue = start;
        this.currentValue = start;
        this.targetValue = target;
        this.duration = duration;
        this.startTime = SystemClock.uptimeMillis();
    }

    /**
     * Rolls on from the current value to a new target.
     *
     * @param target target value
     * @param duration duration in ms
     */
    public void continueRoll(float target, int duration) {
        startRoll(currentValue, target, duration);
    }

    /**
     * Moves the value to where it should be now.
     *
     * @return true while the roll has not reached its target
     */
    public boolean computeRoll() {
        long passed = SystemClock.uptimeMillis() - startTime;
        if (duration <= 0 || passed >= duration) {
            currentValue = targetValue;
            return false;
        }
        float fraction = interpolator.getInterpolation((float) passed / duration);
        currentValue = startValue + (targetValue - startValue) * fraction;
        return true;
    }

    public float value() {
        return currentValue;
    }
}
