/*
 * Extends Payload with a list of Response objects plus an accent string and its text form. The
 * accessors only read or write the public fields, with no checks, so each field stays null until
 * it is set.
 */
package com.huawei.vassistant.phoneaction.setting;

import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * 用户是否需要优化响应
 *
 */
public class SpeechAccent extends Payload {
    /**
     * The getter returns this same list reference, so changes made through it change this payload.
     */
    public List<Response> responses;
    public String speechAccent;
    public String speechAccentText;

    public List<Response> getResponses() {
        return responses;
    }

    public String getSpeechAccent() {
        return speechAccent;
    }

    public String getSpeechAccentText() {
        return speechAccentText;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setSpeechAccent(String speechAccent) {
        this.speechAccent = speechAccent;
    }

    public void setSpeechAccentText(String speechAccentText) {
        this.speechAccentText = speechAccentText;
    }
}
