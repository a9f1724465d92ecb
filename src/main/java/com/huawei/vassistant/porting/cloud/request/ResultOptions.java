package com.huawei.vassistant.porting.cloud.request;

import com.google.gson.annotations.SerializedName;

/**
 * ResultOptions.
 */
public class ResultOptions {
    /**
     * Primitive booleans, so all four keys are always written. Any flag that was not set goes out
     * as false.
     */
    @SerializedName("dst")
    public boolean mIsNeedDst;

    @SerializedName("dstVoice")
    public boolean mIsNeedDstVoice;

    @SerializedName("src")
    public boolean mIsNeedSrc;

    /**
     * Unlike the other keys, this one uses an underscore, "src_language". Gson maps by this exact
     * name.
     */
    @SerializedName("src_language")
    public boolean mIsNeedSrcLanguage;

    /**
     * Get options param dst.
     *
     * @return isNeedDst
     */
    public boolean isNeedDst() {
        return mIsNeedDst;
    }

    /**
     * Get options param dstVoice.
     *
     * @return isNeedDstVoice
     */
    public boolean isNeedDstVoice() {
        return mIsNeedDstVoice;
    }

    /**
     * Get options param src.
     *
     * @return isNeedSrc
     */
    public boolean isNeedSrc() {
        return mIsNeedSrc;
    }

    /**
     * Get options param needSrcLanguage.
     *
     * @return isNeedSrcLanguage
     */
    public boolean isNeedSrcLanguage() {
        return mIsNeedSrcLanguage;
    }

    /**
     * Set options param dst .
     *
     * @param needDst isNeedDst
     */
    public void setIsNeedDst(boolean needDst) {
        mIsNeedDst = needDst;
    }

    /**
     * Set options param dstVoice.
     *
     * @param needDstVoice isNeedDstVoice
     */
    public void setIsNeedDstVoice(boolean needDstVoice) {
        mIsNeedDstVoice = needDstVoice;
    }

    /**
     * Set options param src.
     *
     * @param needSrc isNeedSrc
     */
    public void setIsNeedSrc(boolean needSrc) {
        mIsNeedSrc = needSrc;
    }

    /**
     * Set options param src_language.
     *
     * @param needSrcLanguage isNeedSrcLanguage
     */
    public void setIsNeedSrcLanguage(boolean needSrcLanguage) {
        mIsNeedSrcLanguage = needSrcLanguage;
    }
}
