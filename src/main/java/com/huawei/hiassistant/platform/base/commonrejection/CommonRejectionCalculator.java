/*
 * Tracks one voice-activity span as a start and an end timestamp, along with a front-time budget,
 * and works out how much of that budget is left after the span. Callers set the two timestamps
 * and, if they want, the budget. calculateNextVadFrontTime subtracts the span from the budget, and
 * isTimeOut compares the result with CommonRejection.Constants.MIN_VAD_FRONT_TIME. The fields are
 * volatile so that other threads see the writes, but no lock groups the setters together.
 */
package com.huawei.hiassistant.platform.base.commonrejection;

import com.huawei.hiassistant.platform.base.util.KitLog;

class CommonRejectionCalculator implements CommonRejectionCalculatorInterface {
    private static final String TAG = "CommonRejectionCalculator";

    private volatile long vadStartTimestamp = 0;
    private volatile long vadEndTimestamp = 0;
    /**
     * The default budget is 10000, and reset restores it. It is subtracted directly against
     * timestamp differences, so it must use the same unit as the timestamps.
     */
    private volatile int vadFrontTime = 10000;

    public CommonRejectionCalculator() {
    }

    public static class SingletonHolder {
        private static final CommonRejectionCalculator INSTANCE = new CommonRejectionCalculator();

        private SingletonHolder() {
        }
    }

    /**
     * Returns the singleton instance.
     *
     * @return CommonRejectionCalculator
     */
    public static CommonRejectionCalculator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * After reset both timestamps are 0, so the span counts as valid and has length 0.
     */
    private boolean isValid() {
        return vadEndTimestamp >= vadStartTimestamp;
    }

    @Override
    public long calculateNextVadFrontTime() {
        // -1 marks an invalid span, where end is before start. For example, a budget of 10000 with
        // start 2000 and end 5000 gives 7000. Start 2000 with end 1000 gives -1.
        long calculateTime = -1L;
        if (isValid()) {
            // remaining front time after subtracting the elapsed VAD span
            calculateTime = vadFrontTime - (vadEndTimestamp - vadStartTimestamp);
        }
        KitLog.info(TAG, "calculateNextVadFrontTime =" + calculateTime);
        return calculateTime;
    }

    @Override
    public long getVadEndTimestamp() {
        return vadEndTimestamp;
    }

    @Override
    public boolean isTimeOut() {
        // An invalid span yields -1, so the result here depends on how -1 compares with
        // MIN_VAD_FRONT_TIME.
        return calculateNextVadFrontTime() <= CommonRejection.Constants.MIN_VAD_FRONT_TIME;
    }

    @Override
    public void reset() {
        vadStartTimestamp = 0L;
        vadEndTimestamp = 0L;
        vadFrontTime = 10000;
    }

    @Override
    public void setVadEndTimestamp(long vadEndTimestamp) {
        this.vadEndTimestamp = vadEndTimestamp;
    }

    @Override
    public void setVadFrontTime(int time) {
        KitLog.info(TAG, "setVadFrontTime = " + time);
        vadFrontTime = time;
    }

    @Override
    public void setVadStartTimestamp(long vadStartTimestamp) {
        this.vadStartTimestamp = vadStartTimestamp;
    }
}
