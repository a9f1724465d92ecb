/*
 * Four flags, written as JSON booleans under the keys dst, dstVoice, src and srcLanguage, that a
 * request payload uses to say which result parts it wants. All four default to false, so each
 * wanted part must be turned on through its setter.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

public class EventsResultOptions {
    @SerializedName("dst")
    private boolean isNeedDst;
    @SerializedName("dstVoice")
    private boolean isNeedDstVoice;
    @SerializedName("src")
    private boolean isNeedSrc;
    @SerializedName("srcLanguage")
    private boolean isNeedSrcLanguage;

    public boolean isNeedDst() {
        return this.isNeedDst;
    }

    public boolean isNeedDstVoice() {
        return this.isNeedDstVoice;
    }

    public boolean isNeedSrc() {
        return this.isNeedSrc;
    }

    public boolean isNeedSrcLanguage() {
        return this.isNeedSrcLanguage;
    }

    public void setIsNeedDst(boolean needDst) {
        this.isNeedDst = needDst;
    }

    public void setIsNeedDstVoice(boolean needDstVoice) {
        this.isNeedDstVoice = needDstVoice;
    }

    public void setIsNeedSrc(boolean needSrc) {
        this.isNeedSrc = needSrc;
    }

    public void setIsNeedSrcLanguage(boolean needSrcLanguage) {
        this.isNeedSrcLanguage = needSrcLanguage;
    }
}
