/*
 * Carries a result code together with text to display and text to speak. Each field maps to a JSON
 * key of the same name.
 */
package com.huawei.vassistant.commonservice.bean.common;

import com.google.gson.annotations.SerializedName;

/**
 * Response
 *
 */
public class Response {
    @SerializedName("displayText")
    private String displayText;
    /**
     * As a primitive, the code is 0 when the key is absent or never set.
     */
    @SerializedName("resultCode")
    private int resultCode;
    @SerializedName("ttsText")
    private String ttsText;

    public String getDisplayText() {
        return this.displayText;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public String getTtsText() {
        return this.ttsText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }
}
