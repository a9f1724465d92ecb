/*
 * Gson bean for recognition options in a request body; the boolean multiPersonMode goes under the
 * key multiPersonMod, and there are no accessors.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean;

import com.google.gson.annotations.SerializedName;

public class AsrOptions {
    @SerializedName("srcLanguage")
    private String srcLanguage;
    @SerializedName("dstLanguage")
    private String dstLanguage;
    @SerializedName("languageMode")
    private int languageMode;
    @SerializedName("multiPersonMod")
    private boolean multiPersonMode;
}
