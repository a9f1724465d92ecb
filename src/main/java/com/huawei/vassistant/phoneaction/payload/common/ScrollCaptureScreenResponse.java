/*
 * Holds the result of a scrolling-screenshot command: a string result code and two JSON objects
 * from which the "text" entries are read out as display text and speech text.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import org.json.JSONObject;

/**
 * description 滚动截屏的执行结果
 */
public class ScrollCaptureScreenResponse {
    public JSONObject commandUserInteractionDisplayText;
    public JSONObject commandUserInteractionSpeak;
    public String resultCode;

    public JSONObject getCommandUserInteractionDisplayText() {
        return this.commandUserInteractionDisplayText;
    }

    public JSONObject getCommandUserInteractionSpeak() {
        return this.commandUserInteractionSpeak;
    }

    /**
     * Returns "" both when the display object is null and when it has no "text" entry, since
     * optString falls back to an empty string.
     */
    public String getDisplayText() {
        JSONObject displayTextObject = this.commandUserInteractionDisplayText;
        return displayTextObject != null ? displayTextObject.optString("text") : "";
    }

    public String getResultCode() {
        return this.resultCode;
    }

    /**
     * Reads the speech text the same way, with "" for a null object or a missing key.
     */
    public String getSpeakText() {
        JSONObject speakObject = this.commandUserInteractionSpeak;
        return speakObject != null ? speakObject.optString("text") : "";
    }

    public void setCommandUserInteractionDisplayText(JSONObject commandUserInteractionDisplayText) {
        this.commandUserInteractionDisplayText = commandUserInteractionDisplayText;
    }

    public void setCommandUserInteractionSpeak(JSONObject commandUserInteractionSpeak) {
        this.commandUserInteractionSpeak = commandUserInteractionSpeak;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
