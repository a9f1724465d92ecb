/*
 * Gives haptic feedback when a scroll position reaches configured bounds, on both axes. Callers
 * set the bounds with setVerticalRange and setHorizontalRange, then pass positions either to
 * onScrolled or checkVertical and checkHorizontal, which try to vibrate whenever a position is
 * within 2 of a bound, or to updateVerticalState and updateHorizontalState, which vibrate once per
 * edge until the position returns strictly inside the range. Every path goes through
 * vibrateThrottled, whose lastVibrateTime is shared by both axes, so a vibration less than 500 ms
 * after the last one is dropped.
 */
package com.huawei.vassistant.caption.util;

import com.huawei.android.os.VibratorEx;

/**
 * 震动助手
 */
public class VibrateHelper {

    /**
     * Minimum gap in milliseconds between two vibrations.
     */
    private static final long VIBRATE_INTERVAL = 500;

    public VibratorEx vibrator = new VibratorEx();

    /**
     * Starts at 0, so the first call to vibrateThrottled vibrates.
     */
    public long lastVibrateTime;

    public int verticalUpperBound;

    public int verticalLowerBound;

    public int horizontalUpperBound;

    public int horizontalLowerBound;

    /**
     * The trigger flags are set by both the check and the update methods but are read only by the
     * update methods.
     */
    public boolean upperTriggered = false;

    public boolean lowerTriggered;

    public boolean horizontalUpperTriggered = false;

    public boolean horizontalLowerTriggered;

    public void onScrolled(int scrollX, int scrollY) {
        checkHorizontal(scrollX);
        checkVertical(scrollY);
    }

    /**
     * 垂直方向检查
     *
     * @param scrollY Y方向滚动位置
     */
    public void checkVertical(int scrollY) {
        // These checks ignore the trigger flags, so while the position stays near a bound every
        // call tries to vibrate and only the throttle spaces the vibrations out.
        if (isPastVerticalLower(scrollY)) {
            lowerTriggered = true;
            vibrateThrottled();
        }
        if (isPastVerticalUpper(scrollY)) {
            upperTriggered = true;
            vibrateThrottled();
        }
    }

    /**
     * 水平方向检查
     *
     * @param scroll 水平方向滚动位置
     */
    public void checkHorizontal(int scroll) {
        if (isPastHorizontalLower(scroll)) {
            horizontalLowerTriggered = true;
            vibrateThrottled();
        }
        if (isPastHorizontalUpper(scroll)) {
            horizontalUpperTriggered = true;
            vibrateThrottled();
        }
    }

    public final boolean isPastVerticalUpper(int scrollY) {
        // Includes a 2-unit tolerance: with verticalUpperBound 100, a scrollY of 98 already counts
        // as past it.
        return scrollY + 2 >= verticalUpperBound;
    }

    public final boolean isPastVerticalLower(int scrollY) {
        // With verticalLowerBound 0, any scrollY of 2 or less counts as past it.
        return scrollY - 2 <= verticalLowerBound;
    }

    public final boolean isPastHorizontalUpper(int scrollX) {
        return scrollX + 2 >= horizontalUpperBound;
    }

    public final boolean isPastHorizontalLower(int scrollX) {
        return scrollX - 2 <= horizontalLowerBound;
    }

    /**
     * Only the upper flags are cleared; the lower ones keep their values.
     */
    public void resetTriggers() {
        upperTriggered = false;
        horizontalUpperTriggered = false;
    }

    /**
     * The upper bound comes first in the argument order.
     */
    public void setVerticalRange(int upper, int lower) {
        verticalUpperBound = upper;
        verticalLowerBound = lower;
    }

    public void setHorizontalRange(int upper, int lower) {
        horizontalUpperBound = upper;
        horizontalLowerBound = lower;
    }

    /**
     * 更新垂直方向上的状态
     *
     * @param scrollY Y方向滚动位置
     * @param dy Y方向滚动增量
     */
    public void updateVerticalState(int scrollY, int dy) {
        // The comparisons are strict, so a position equal to a bound does not re-arm the flags.
        if (scrollY > verticalLowerBound && scrollY < verticalUpperBound) {
            // 在边界范围内，重置触发状态
            upperTriggered = false;
            lowerTriggered = false;
        }

        // Example with bounds 0 and 100: scrolling by +5 to 100 vibrates and sets upperTriggered;
        // further moves to 103 stay silent until the position drops below 100 and the flags reset.
        // The flag is set even when the throttle skipped the vibration.
        if (dy > 0 && scrollY >= verticalUpperBound && !upperTriggered) {
            // 向上边界方向滚动，且到达上边界时触发
            vibrateThrottled();
            upperTriggered = true;
        }

        if (dy < 0 && scrollY <= verticalLowerBound && !lowerTriggered) {
            // 向下边界方向滚动，且到达下边界时触发
            vibrateThrottled();
            lowerTriggered = true;
        }
    }

    /**
     * 更新水平方向上的状态
     *
     * @param scrollX X方向滚动位置
     * @param dx X方向滚动增量
     */
    public void updateHorizontalState(int scrollX, int dx) {
        if (scrollX > horizontalLowerBound && scrollX < horizontalUpperBound) {
            // 在边界范围内，重置触发状态
            horizontalLowerTriggered = false;
            horizontalUpperTriggered = false;
        }

        if (dx > 0 && scrollX >= horizontalUpperBound && !horizontalUpperTriggered) {
            // 向上边界方向滚动，且到达上边界时触发
            vibrateThrottled();
            horizontalUpperTriggered = true;
        }

        if (dx < 0 && scrollX <= horizontalLowerBound && !horizontalLowerTriggered) {
            // 向下边界方向滚动，且到达下边界时触发
            vibrateThrottled();
            horizontalLowerTriggered = true;
        }
    }

    // 节流震动方法
    public final void vibrateThrottled() {
        // Elapsed wall-clock time decides: calls at 1000, 1300 and 1600 ms vibrate at 1000 and
        // 1600 only, since the 300 ms gap is under the interval.
        long now = System.currentTimeMillis();
        if (now - lastVibrateTime < VIBRATE_INTERVAL) {
            // 防止短时间内频繁震动
            return;
        }
        lastVibrateTime = now;
        // 调用系统震动
        vibrator.setHwVibrator("haptic.common.threshold");
    }
}
