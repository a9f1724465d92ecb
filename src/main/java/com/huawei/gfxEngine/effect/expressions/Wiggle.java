/*
 * Produces a smoothly eased random wobble over time. Each half cycle picks a new target offset
 * within the amplitude, and current() eases from the previous target to that new one, caching the
 * result for last().
 */
package com.huawei.gfxEngine.effect.expressions;

import android.animation.TimeInterpolator;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

public class Wiggle {
    private final static String TAG = "Wiggle";

    // 半个周期的时间毫秒数
    private int mHalfCycle = 0;
    // 振幅
    private float mAmp = 0f;

    private int mHalfCycleIdx = -1;
    private float mP1 = 0f;
    private float mP2 = 0f;
    private TimeInterpolator mInterInterpolator = new AccelerateDecelerateInterpolator();
    private float mLast;

    /*
     * Description: construct
     * @param freq wiggle 每秒抖动次数.
     * @param amp wiggle 抖动幅度.
     */
    public Wiggle(float freq, float amp) {
        // Half cycle in milliseconds, truncated by the int cast; for freq 2 this is 1000 / 4 = 250
        // ms.
        mHalfCycle = (int) (1000 / (2 * freq));
        mAmp = amp;
    }

    /*
     * Description: 计算当前抖动值
     * @param elapsedTime 当前时间毫秒.
     */
    public float current(float elapsedTime) {
        if (mHalfCycle <= 0 || mAmp <= 0) {
            Log.w(TAG, "getInterpolation para err mFreq = " + mHalfCycle + ", mAmp = " + mAmp);
        }

        // 第几半个周期了
        float cyclef = elapsedTime / mHalfCycle;
        int cycle = (int) cyclef;

        // A new random step is drawn only when time moves into a different half cycle, so calls
        // within one half cycle reuse the same two endpoints; at 600 ms with a 250 ms half cycle,
        // cycle is 2 and the fraction is 0.4.
        if (cycle != mHalfCycleIdx) {
            mHalfCycleIdx = cycle;
            final float halfAmp = mAmp / 2;

            float step = (float) (Math.random() * 2 - 1) * halfAmp;
            // The step lies in [-amp/2, amp/2); if adding it would push the target past amp in
            // magnitude, the step is subtracted instead.
            int dir = (Math.abs((mP2 + step)) > mAmp) ? -1 : 1;

            mP1 = mP2;
            mP2 = mP1 + dir * step;
        }

        // 当前处于当前半个周期的位置，范围 [0, 1]
        cyclef = cyclef - (float) cycle;
        float last = mInterInterpolator.getInterpolation(cyclef);
        last = mP1 + (mP2 - mP1) * last;
        mLast = last;
        return last;
    }

    public float last() {
        return mLast;
    }
}
