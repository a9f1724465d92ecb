/*
 * Carries a search return code, error text and utterance; Gson maps the JSON keys named in the
 * annotations onto these fields.
 */
package com.huawei.vassistant.phonebase.bean.search;

import com.google.gson.annotations.SerializedName;

public class SearchParam {
    /**
     * When Gson builds this through the no-argument constructor, a reply without retCode leaves -1
     * here, the same -1 that RetInfo falls back to.
     */
    private static final int RET_CODE_UNKNOWN = -1;

    @SerializedName("retCode")
    private int retCode = RET_CODE_UNKNOWN;

    @SerializedName("errorText")
    private String errorText;

    @SerializedName("utterance")
    private String utterance;

    public String getErrorText() {
        return errorText;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getUtterance() {
        return utterance;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setUtterance(String utterance) {
        this.utterance = utterance;
    }
}
