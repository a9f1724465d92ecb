/*
 * Gson bean holding two boolean flags, serialized under the keys eventDetectMod and
 * multiPersonMod. Both flags are false until their setters run, and the class has no getters.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.context;

import com.google.gson.annotations.SerializedName;

/**
 * Asr option
 *
 */
public class AsrOption {
    @SerializedName("eventDetectMod")
    private boolean eventDetectMod;

    @SerializedName("multiPersonMod")
    private boolean multiPersonMod;

    public void setEventDetectMod(boolean eventDetectMod) {
        this.eventDetectMod = eventDetectMod;
    }

    public void setMultiPersonMod(boolean multiPersonMod) {
        this.multiPersonMod = multiPersonMod;
    }
}
