/*
 * Carries the outcome of a setting action back to the caller. It holds text to display, optional
 * speech text and an engine operation code. An error code, unlock flag, jump Intent, intent name
 * and card payload can be added later through setters. Every other constructor chains into the
 * three-argument one.
 */
package com.huawei.vassistant.commonservice.api.setting;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;

/**
 * response to be transmitted back to upper layer
 *
 */
public class ActionResponse {
    /**
     * Defaults to true until setNewSession changes it.
     */
    private boolean isNewSession = true;

    private String errorCode;

    private boolean isNeedUnlock;

    private String displayText;

    private String ttsString;

    private Intent jumpIntent;

    private String intentName;

    private int engineOperation;

    private DisplayCardPayload uiPayload;

    /**
     * Empty display text, no speech (so isNeedTts is false) and operation 0.
     */
    public ActionResponse() {
        this("", null, 0);
    }

    /**
     * Uses engine operation 1, unlike the no-argument and int constructors, which use 0 or the
     * given value.
     */
    public ActionResponse(String displayText, String ttsString) {
        this(displayText, ttsString, 1);
    }

    public ActionResponse(String displayText, String ttsString, int engineOperation) {
        this.displayText = displayText;
        this.ttsString = ttsString;
        this.engineOperation = engineOperation;
    }

    /**
     * Like the no-argument constructor, but with the caller's operation code.
     */
    public ActionResponse(int engineOperation) {
        this("", null, engineOperation);
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setEngineOperation(int engineOperation) {
        this.engineOperation = engineOperation;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setJumpIntent(Intent jumpIntent) {
        this.jumpIntent = jumpIntent;
    }

    public void setNeedUnlock(boolean isNeedUnlock) {
        this.isNeedUnlock = isNeedUnlock;
    }

    public void setNewSession(boolean newSession) {
        this.isNewSession = newSession;
    }

    public void setTtsString(String ttsString) {
        this.ttsString = ttsString;
    }

    public void setUiPayload(DisplayCardPayload uiPayload) {
        this.uiPayload = uiPayload;
    }

    public boolean isNewSession() {
        return isNewSession;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getTtsString() {
        return ttsString;
    }

    /**
     * Any non-null ttsString, even an empty one, counts as needing speech output.
     */
    public boolean isNeedTts() {
        return ttsString != null;
    }

    public int getEngineOperation() {
        return engineOperation;
    }

    public Intent getJumpIntent() {
        return jumpIntent;
    }

    public boolean isNeedUnlock() {
        return isNeedUnlock;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getIntentName() {
        return intentName;
    }

    public DisplayCardPayload getUiPayload() {
        return uiPayload;
    }

    @Override
    public String toString() {
        // Leaves out displayText and uiPayload, and prints jumpIntent through its own toString.
        return "ActionResponse{"
            + "engineOperation=" + engineOperation
            + ", ttsString='" + ttsString + '\''
            + ", isNewSession='" + isNewSession + '\''
            + ", jumpIntent=" + jumpIntent
            + ", intentName='" + intentName + '\''
            + ", isNeedUnlock=" + isNeedUnlock
            + ", errorCode=" + errorCode
            + '}';
    }
}
