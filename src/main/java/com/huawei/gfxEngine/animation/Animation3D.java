package com.huawei.gfxEngine.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Time-driven animation in three dimensions, read frame by frame through getTransformation3D, the
 * way android.view.animation.Animation is read for views.
 */
public abstract class Animation3D {
    /**
     * Repeat mode: start over from the beginning.
     */
    public static final int RESTART = 1;

    /**
     * Repeat mode: play backwards on every other run.
     */
    public static final int REVERSE = 2;

    /**
     * Repeat count that never ends.
     */
    public static final int INFINITE = -1;

    /**
     * Pivot types: an absolute value, or a fraction of the own or the parent size.
     */
    public static final int ABSOLUTE = 0;

    public static final int RELATIVE_TO_SELF = 1;

    public static final int RELATIVE_TO_PARENT = 2;

    private static final long START_ON_FIRST_FRAME = -1;

    private Interpolator mInterpolator = new LinearInterpolator();

    private long mDuration;

    private long mStartOffset;

    private long mStartTime = START_ON_FIRST_FRAME;

    private int mRepeatCount;

    private int mRepeatMode = RESTART;

    private int mRepeated;

    private boolean mCycleFlip;

    private boolean mStarted;

    private boolean mEnded = true;

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setDuration(long duration) {
        mDuration = Math.max(duration, 0);
    }

    public void setStartOffset(long startOffset) {
        mStartOffset = startOffset;
    }

    public void setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount < 0 ? INFINITE : repeatCount;
    }

    public void setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
    }

    /**
     * Starts the animation on the next frame that reads it.
     */
    public void start() {
        mStartTime = START_ON_FIRST_FRAME;
        mRepeated = 0;
        mCycleFlip = false;
        mStarted = false;
        mEnded = false;
    }

    /**
     * Stops the animation; later reads report it as not running.
     */
    public void cancel() {
        mEnded = true;
        mStartTime = Long.MIN_VALUE;
    }

    /**
     * Sizes the animated object; subclasses resolve their pivots here.
     */
    public void initialize(int width, int height, int depth, int parentWidth, int parentHeight, int parentDepth) {
    }

    /**
     * Fills the transformation for the given time.
     *
     * @param currentTime time in milliseconds
     * @param outTransformation filled with this frame's values
     * @return true while the animation still runs
     */
    public boolean getTransformation3D(long currentTime, Transformation3D outTransformation) {
        if (mEnded && mStartTime == Long.MIN_VALUE) {
            return false;
        }
        if (mStartTime == START_ON_FIRST_FRAME) {
            mStartTime = currentTime;
        }
        long startTime = mStartTime + mStartOffset;
        float normalized = mDuration != 0 ? ((float) (currentTime - startTime)) / mDuration
                : currentTime < startTime ? 0.0f : 1.0f;
        boolean expired = normalized >= 1.0f;
        boolean running = !expired;
        if (normalized >= 0.0f || !mStarted) {
            mStarted = true;
            normalized = Math.max(Math.min(normalized, 1.0f), 0.0f);
            if (mCycleFlip) {
                normalized = 1.0f - normalized;
            }
            applyTransformation3D(mInterpolator.getInterpolation(normalized), outTransformation);
        }
        if (expired) {
            if (mRepeatCount == INFINITE || mRepeatCount > mRepeated) {
                mRepeated++;
                if (mRepeatMode == REVERSE) {
                    mCycleFlip = !mCycleFlip;
                }
                mStartTime = currentTime - mStartOffset;
                running = true;
            } else {
                mEnded = true;
            }
        }
        return running;
    }

    /**
     * Scale applied to pivot and translation values; the 3D scene is drawn unscaled.
     */
    protected float getScaleFactor() {
        return 1.0f;
    }

    /**
     * Turns a pivot value of the given type into an absolute one.
     */
    protected float resolveSize(int type, float value, int size, int parentSize) {
        switch (type) {
            case RELATIVE_TO_SELF:
                return size * value;
            case RELATIVE_TO_PARENT:
                return parentSize * value;
            default:
                return value;
        }
    }

    /**
     * Applies the animation at the given interpolated time.
     */
    protected void applyTransformation3D(float interpolatedTime, Transformation3D t) {
    }

    public boolean willChangeTransformation3DMatrix() {
        return true;
    }

    public boolean willChangeBounds() {
        return true;
    }

    public boolean hasAlpha() {
        return false;
    }
}
