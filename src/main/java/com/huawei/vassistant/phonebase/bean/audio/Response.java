/*
 * One entry that maps a result code to arrays of display and TTS text. TtsDisplayTextUtils reads
 * only the first element of each array, and the arrays are stored and returned without copying.
 */
package com.huawei.vassistant.phonebase.bean.audio;

public class Response {
    private String[] displayText;
    private String resultCode;
    private String[] ttsText;

    public String[] getDisplayText() {
        return this.displayText;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public String[] getTtsText() {
        return this.ttsText;
    }

    public void setDisplayText(String[] displayText) {
        this.displayText = displayText;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setTtsText(String[] ttsText) {
        this.ttsText = ttsText;
    }
}
