/*
 * Holds an error code, an error message and a list of NewDirective entries, and @Keep preserves it
 * from shrinking. It has only getters and setters, so any null check on the directive list is left
 * to its readers.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SecondResponseBean {
    private String errorCode;
    private String errorMsg;
    private List<NewDirective> newDirectives;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<NewDirective> getNewDirectives() {
        return newDirectives;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setNewDirectives(List<NewDirective> newDirectives) {
        this.newDirectives = newDirectives;
    }
}
