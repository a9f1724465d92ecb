package com.huawei.vassistant.phoneaction.payload;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * the bean of loading info
 *
 */
public class LoadPayload extends Payload {
    /**
     * The fields start as "" so a key that is never sent reads as empty rather than null. A key
     * sent as null, or a null passed to a setter, still leaves null.
     */
    @SerializedName("state")
    private String state = "";
    /**
     * The duration is kept as text, so callers must parse it themselves.
     */
    @SerializedName("duration")
    private String duration = "";
    /**
     * The timestamp is also a string, not a number. It needs parsing before any time arithmetic.
     */
    @SerializedName("timestamp")
    private String timestamp = "";

    /**
     * getter
     *
     * @return duration
     */
    public String getDuration() {
        return duration;
    }

    /**
     * getter
     *
     * @return status
     */
    public String getState() {
        return state;
    }

    /**
     * getter
     *
     * @return timestamp
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * setter
     *
     * @param duration duration
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * setter
     *
     * @param state status
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * setter
     *
     * @param timestamp timestamp
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
