package com.huawei.vassistant.porting.cloud.response;

import com.google.gson.annotations.SerializedName;

/**
 * One voice translation result as mapped by Gson. Each String field is null when its key is
 * missing.
 */
public class VoiceTranslationResult {
    /**
     * 语音翻译源语言
     */
    @SerializedName("srcLanguage")
    public String mSrcLanguage;

    /**
     * 语音翻译源文本
     */
    @SerializedName("src")
    public String mSrc;

    /**
     * 语音翻译结果文本
     */
    @SerializedName("dst")
    public String mDst;

    /**
     * 语音翻译语音url
     */
    @SerializedName("dstVoiceUrl")
    public String mDstVoiceUrl;

    /**
     * 翻译支持者
     */
    @SerializedName("contentProvider")
    public String mContentProvider;

    /**
     * 翻译是否结束
     */
    @SerializedName("finish")
    public boolean mIsFinish;

    /**
     * 获取翻译支持者
     *
     * @return 翻译支持者
     */
    public String getContentProvider() {
        return mContentProvider;
    }

    /**
     * 获取语音翻译结果文本
     *
     * @return 语音翻译结果文本
     */
    public String getDst() {
        return mDst;
    }

    /**
     * 获取翻译结果语音url
     *
     * @return 翻译结果语音url
     */
    public String getDstVoiceUrl() {
        return mDstVoiceUrl;
    }

    /**
     * 获取翻译是否结束
     *
     * @return 翻译是否结束
     */
    public boolean getFinish() {
        // Returns false when "finish" is absent from the JSON, because the primitive keeps its
        // default.
        return mIsFinish;
    }

    /**
     * 获取语音翻译源文本
     *
     * @return 语音翻译源文本
     */
    public String getSrc() {
        return mSrc;
    }

    /**
     * 获取语音翻译源语言
     *
     * @return 语音翻译源语言
     */
    public String getSrcLanguage() {
        return mSrcLanguage;
    }

    /**
     * 设置翻译支持者
     *
     * @param contentProvider 翻译支持者
     */
    public void setContentProvider(String contentProvider) {
        mContentProvider = contentProvider;
    }

    /**
     * 设置语音翻译结果文本
     *
     * @param dst 语音翻译结果文本
     */
    public void setDst(String dst) {
        mDst = dst;
    }

    /**
     * 设置翻译结果语音url
     *
     * @param dstVoiceUrl 翻译结果语音url
     */
    public void setDstVoiceUrl(String dstVoiceUrl) {
        mDstVoiceUrl = dstVoiceUrl;
    }

    /**
     * 设置翻译是否结束
     *
     * @param finish 翻译是否结束
     */
    public void setFinish(Boolean finish) {
        // The Boolean is auto-unboxed into a primitive, so passing null throws
        // NullPointerException instead of clearing the flag.
        mIsFinish = finish;
    }

    /**
     * 设置语音翻译源文本
     *
     * @param src 语音翻译源文本
     */
    public void setSrc(String src) {
        mSrc = src;
    }

    /**
     * 设置语音翻译源语言
     *
     * @param srcLanguage 语音翻译源语言
     */
    public void setSrcLanguage(String srcLanguage) {
        mSrcLanguage = srcLanguage;
    }
}
