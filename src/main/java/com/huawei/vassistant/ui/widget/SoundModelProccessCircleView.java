/*
 * Draws a circular progress ring whose arc covers value percent of a full turn, over a background
 * drawn by CircleBaseView. Scores given as steps out of three are converted to percent.
 * updateSocre then either sets the value at once or animates it with an AnimaRoller, stepping
 * through mRunnable, which reposts itself while computeRoll returns true. On a failed update the
 * ring first overshoots by 25 percent, and the next draw schedules mFailRunnable to roll back to
 * the real value.
 */
package com.huawei.vassistant.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.huawei.vassistant.util.VALog;

public class SoundModelProccessCircleView extends CircleBaseView{
    private static final String TAG = "SoundModelProccessCircleView";

    private float mArcEndAngle = 360f;
    private int value = 0;
    private AnimaRoller mRoller;
    private boolean mIsSuccess = true;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRoller == null) {
                VALog.e(TAG, "mRunnable mRoller is null!");
            } else {
                boolean computeRoll = mRoller.computeRoll();
                float value = mRoller.value();
                updateScoreInner((int) value);
                if (computeRoll) {
                    post(mRunnable);
                }
            }
        }
    };

    private Runnable mFailRunnable = new Runnable() {
        @Override
        public void run() {
            updateSocre(mPreTarget, 300);
        }
    };

    private int mPreTarget;

    public SoundModelProccessCircleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SoundModelProccessCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        float startAgle = 0.0f;
        // A value of 34 gives 360 * 34 / 100 = 122.4 degrees of sweep, starting from angle 0.
        float progressEndAngle = startAgle + (mArcEndAngle - startAgle) * value / 100;
        drawPartProgress(canvas, startAgle, progressEndAngle);
    }

    protected void drawPartProgress(Canvas canvas, float startAngle, float sweepAngle) {
        drawCircle_color(canvas, startAngle, sweepAngle, getProgressPaint());
        // The flag is reset at once, so the rollback is posted only once per failed update, 500 ms
        // after the first draw that follows it.
        if (!mIsSuccess) {
            mIsSuccess = true;
            postDelayed(mFailRunnable, 500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the roll loop from reposting after the view leaves the window.
        removeCallbacks(mRunnable);
    }

    /**
     * Steps 1, 2 and 3 map to 34, 67 and 100 percent.
     */
    public void updateScoreImmidiately(int target) {
        // Each of the three steps is a third of the whole, rounded up.
        int num = 100 * target / 3;
        if (target % 3 != 0) {
            num++;
        }
        updateSocre(num, 0);
    }

    public void updateScore(int target, boolean isSuccess, int duration) {
        int num = 100 * target / 3;
        if (target % 3 != 0) {
            num++;
        }
        mIsSuccess = isSuccess;
        if (isSuccess) {
            updateSocre(num, duration);
        } else {
            mPreTarget = num;
            // A failed step overshoots by 25 percent; for example, target 1 rolls toward 59 and
            // later back to 34.
            updateSocre(num + 25, duration);
        }
    }

    public void updateSocre(int target, int duration) {
        // Drops any pending roll step so that two loops never drive value at the same time.
        removeCallbacks(mRunnable);
        if (duration <= 0) {
            VALog.w(TAG, "setNumberByDuration, duration is nagative:" + duration);
            updateScoreInner(target);
        } else {
            // The first animated update starts from the current value; later ones continue the
            // existing roller toward the new target.
            if (mRoller == null) {
                mRoller = new AnimaRoller();
                mRoller.startRoll(value, target, duration);
            } else {
                mRoller.continueRoll(target, duration);
            }
            post(mRunnable);
        }
    }

    private void updateScoreInner(int value) {
        this.value = value;
        invalidate();
    }
}
