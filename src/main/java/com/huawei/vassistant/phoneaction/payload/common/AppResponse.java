/*
 * Plain holder for one app reply made of a result code, a text to display and a text to speak. All
 * three start null until they are set, and none is checked or derived from another.
 */
package com.huawei.vassistant.phoneaction.payload.common;

public class AppResponse {
    private String displayText;
    private String resultCode;
    private String ttsText;

    public String getDisplayText() {
        return this.displayText;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public String getTtsText() {
        return this.ttsText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }
}
