/*
 * Carries dialog, session, turn and subdomain ids plus a text and an int value for a UI display
 * step. Its fields are protected, so subclasses and classes in this package can read and set them
 * directly; the accessors do no checks, the strings stay null and intValue stays 0 until set.
 */
package com.huawei.vassistant.commonbean.common;

public class UiDisplayParams {
    protected String dialogId;
    protected int intValue;
    protected String sessionId;
    protected String subdomainId;
    protected String textContent;
    protected String turnId;

    public String getDialogId() {
        return dialogId;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSubdomainId() {
        return subdomainId;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getTurnId() {
        return turnId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSubdomainId(String subdomainId) {
        this.subdomainId = subdomainId;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTurnId(String turnId) {
        this.turnId = turnId;
    }
}
