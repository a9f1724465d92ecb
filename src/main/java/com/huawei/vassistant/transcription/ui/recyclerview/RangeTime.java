package com.huawei.vassistant.transcription.ui.recyclerview;

/**
 * SentenceInfo reports its millisecond fields through this interface.
 */
public interface RangeTime {
    /*
     * Get end time.
     *
     * @return end time.
     */
    long getEndTime();
    /*
     * Get start time.
     *
     * @return start time.
     */
    long getStartTime();
}
