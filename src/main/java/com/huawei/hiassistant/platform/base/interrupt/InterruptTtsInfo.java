/*
 * Carries the tts id, tts text and wait time needed to interrupt speech, and can cross process
 * boundaries as a Parcelable. The wait time starts at 2000, and the constructor and setter both
 * ignore non-positive values, so it stays positive.
 */
package com.huawei.hiassistant.platform.base.interrupt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Interrupt tts info
 */
public class InterruptTtsInfo implements Parcelable {
    private String ttsId;
    private String tts;
    /**
     * This default holds whenever a non-positive wait time is given; for example, new
     * InterruptTtsInfo(id, text, 0) keeps 2000.
     */
    private long interruptWaitTime = 2000L;

    /**
     * interruptTts Info
     *
     * @param ttsId tts id
     * @param tts   tts
     * @param waitTime wait time
     */
    public InterruptTtsInfo(String ttsId, String tts, long waitTime) {
        this.ttsId = ttsId;
        this.tts = tts;
        if (waitTime > 0) {
            this.interruptWaitTime = waitTime;
        }
    }

    public long getInterruptWaitTime() {
        return interruptWaitTime;
    }

    public String getTts() {
        return tts;
    }

    public String getTtsId() {
        return ttsId;
    }

    /**
     * set interrupt wait time
     *
     * @param interruptWaitTime wait time
     */
    public void setInterruptWaitTime(long interruptWaitTime) {
        // A zero or negative argument leaves the previous value in place; for example, after a
        // value of 3000, setInterruptWaitTime(-5) still leaves 3000.
        if (interruptWaitTime <= 0) {
            return;
        }
        this.interruptWaitTime = interruptWaitTime;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public void setTtsId(String ttsId) {
        this.ttsId = ttsId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel == null) {
            return;
        }
        // The write order (ttsId, tts, wait time) must match the read order in the Parcel
        // constructor, or the fields come back swapped.
        parcel.writeString(ttsId);
        parcel.writeString(tts);
        parcel.writeLong(interruptWaitTime);
    }

    /**
     * interruptTts Info
     *
     * @param parcel parcel
     */
    public InterruptTtsInfo(Parcel parcel) {
        // Java evaluates arguments left to right, so the reads follow the write order, and the
        // wait time passes through the same positive-only check.
        this(parcel.readString(), parcel.readString(), parcel.readLong());
    }

    /**
     * CREATOR
     */
    public static final Parcelable.Creator<InterruptTtsInfo> CREATOR =
            new Parcelable.Creator<InterruptTtsInfo>() {
                // Android uses this creator to rebuild instances from a Parcel.
                @Override
                public InterruptTtsInfo createFromParcel(Parcel parcel) {
                    return new InterruptTtsInfo(parcel);
                }

                @Override
                public InterruptTtsInfo[] newArray(int size) {
                    return new InterruptTtsInfo[size];
                }
            };
}
