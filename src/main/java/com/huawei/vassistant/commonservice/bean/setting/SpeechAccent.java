/*
 * Extends the platform Payload with an accent string, its text form and a list of platform
 * Response objects. Each field is only stored and returned, and has no default, so it stays null
 * until its setter runs.
 */
package com.huawei.vassistant.commonservice.bean.setting;

import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

public class SpeechAccent extends Payload {
    /**
     * setResponses keeps the given list itself, so later changes through the caller's reference
     * show up here.
     */
    private List<Response> responses;
    private String speechAccent;
    private String speechAccentText;

    public List<Response> getResponses() {
        return this.responses;
    }

    public String getSpeechAccent() {
        return this.speechAccent;
    }

    public String getSpeechAccentText() {
        return this.speechAccentText;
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
