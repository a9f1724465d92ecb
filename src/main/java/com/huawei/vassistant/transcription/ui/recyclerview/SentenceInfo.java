/*
 * Holds one sentence's text with start and end times, which Gson maps from the JSON keys content,
 * startTime and endTime. getStartTime and getEndTime expose the millisecond fields through
 * RangeTime, and copy duplicates all three fields into a new instance.
 */
package com.huawei.vassistant.transcription.ui.recyclerview;

import com.google.gson.annotations.SerializedName;

public class SentenceInfo implements RangeTime {
    @SerializedName("content")
    private String content;

    @SerializedName("startTime")
    private long startMillis;

    @SerializedName("endTime")
    private long endMillis;

    /**
     * Used by copy; fields start as null and 0 until set.
     */
    public SentenceInfo() {
    }

    public SentenceInfo copy() {
        SentenceInfo copy = new SentenceInfo();
        copy.content = this.content;
        copy.endMillis = this.endMillis;
        copy.startMillis = this.startMillis;
        return copy;
    }

    public String getContent() {
        return content;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public long getStartMillis() {
        return startMillis;
    }

    /**
     *  Get end time
     *
     * @return end time
     */
    @Override
    public long getEndTime() {
        return getEndMillis();
    }

    /**
     * Get start time
     *
     * @return start time
     */
    @Override
    public long getStartTime() {
        return getStartMillis();
    }

    /**
     * Builds a one-character sentence from a single char and its time range.
     */
    public SentenceInfo(char content, long start, long end) {
        this.content = String.valueOf(content);
        this.startMillis = start;
        this.endMillis = end;
    }
}
