/*
 * Holds one translation result as Gson maps it: source text, destination text, content provider, a
 * voice address for the destination and the source language, each read from the JSON key in its
 * annotation. VoiceTranslationResult extends it with a finish flag.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

public class TranslationResult {

    @SerializedName("src")
    private String mSrc;

    @SerializedName("dst")
    private String mDst;

    @SerializedName("contentProvider")
    private String mContentProvider;

    /**
     * Absent keys leave this and the other fields null, so callers must check them before use.
     */
    @SerializedName("dstVoiceUrl")
    private String mDstVoiceUrl;

    @SerializedName("srcLanguage")
    private String mSrcLanguage;

    public String getContentProvider() {
        return mContentProvider;
    }

    public String getDst() {
        return mDst;
    }

    public String getDstVoiceUrl() {
        return mDstVoiceUrl;
    }

    public String getSrc() {
        return mSrc;
    }

    public String getSrcLanguage() {
        return mSrcLanguage;
    }

    public void setContentProvider(String contentProvider) {
        this.mContentProvider = contentProvider;
    }

    public void setDst(String dst) {
        this.mDst = dst;
    }

    public void setDstVoiceUrl(String dstVoiceUrl) {
        this.mDstVoiceUrl = dstVoiceUrl;
    }

    public void setSrc(String src) {
        this.mSrc = src;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.mSrcLanguage = srcLanguage;
    }
}
