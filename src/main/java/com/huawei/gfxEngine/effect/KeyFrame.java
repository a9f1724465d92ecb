/*
 * Pairs a value with the TimeStamp it occurs at; the one-argument constructor places it at second
 * 0, frame 0.
 */
package com.huawei.gfxEngine.effect;

import androidx.annotation.NonNull;

/**
 * Aep 关键帧
 */
public class KeyFrame<E> {

    private TimeStamp mTimeStamp;
    private E mValue;

    public KeyFrame(@NonNull E value) {
        this(new TimeStamp(0, 0), value);
    }

    public KeyFrame(@NonNull TimeStamp timeStamp, @NonNull E value) {
        mTimeStamp = timeStamp;
        mValue = value;
    }

    /**
     * KeyFrameArray keys an entry by this timestamp when it is added, so changing the timestamp
     * later does not move the entry.
     */
    public void setTimeStamp(@NonNull TimeStamp timeStamp) {
        mTimeStamp = timeStamp;
    }

    public void setValue(@NonNull E value) {
        mValue = value;
    }

    public TimeStamp getTimeStamp() {
        return mTimeStamp;
    }

    public E getValue() {
        return mValue;
    }
}
