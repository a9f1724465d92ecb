/*
 * Gson bean for one recognized word, with its begin and end times under bg and ed, both read as
 * long, and its index, which has no getter.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.google.gson.annotations.SerializedName;

public class WordSeg {
    @SerializedName("word")
    private String word;
    @SerializedName("bg")
    private long beginTime;
    @SerializedName("ed")
    private long endTime;
    @SerializedName("index")
    private int index;

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getWord() {
        return word;
    }
}
