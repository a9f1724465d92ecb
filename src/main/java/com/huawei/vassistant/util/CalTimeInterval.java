package com.huawei.vassistant.util;

/**
 * the class is used to calculate the time interval.
 */
public class CalTimeInterval {
    private long mStartTime = 0L;
    private long mEndTime = 0L;
    /**
     * One shared instance, so every caller reads and writes the same start and end times.
     */
    private static volatile CalTimeInterval sInstance = null;

    private CalTimeInterval() {
        mStartTime = 0L;
        mEndTime = 0L;
    }

    /**
     * Get an instance of CalTimeInterval.
     * @return the instance of CalTimeInterval
     */
    public static CalTimeInterval getInstance() {
        if (sInstance == null) {
            sInstance = new CalTimeInterval();
        }

        return sInstance;
    }

    /**
     * Set the start time for the time interval.
     * @param time the input time
     */
    public void setStartTime(long time) {
        mStartTime = time;
    }

    /**
     * Set the end time for the time interval.
     * @param time the input time
     */
    public void setEndTime(long time) {
        mEndTime = time;
    }

    /**
     * Get the time interval between the start time point and end time point.
     * @return the time interval between the start time point and end time point
     */
    public long getTimeInterval() {
        // Order is not checked: start 500 with end still 0 gives -500.
        return mEndTime - mStartTime;
    }
}
