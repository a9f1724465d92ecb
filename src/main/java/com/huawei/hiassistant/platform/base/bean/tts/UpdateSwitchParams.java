/*
 * Holds parameters for a switch update: receiver, sender, a batch flag that defaults to true, and
 * a map that the constructor pre-fills with toneColor, style, pitch, speed, audioFormat and
 * language. getParams returns the live map, so callers can change single entries. setParams
 * replaces the whole map and drops those defaults.
 */
package com.huawei.hiassistant.platform.base.bean.tts;

import java.util.HashMap;
import java.util.Map;

public class UpdateSwitchParams {
    private String receiver;
    private Map<String, Object> params = new HashMap<>();
    private String sender;
    private Boolean batch = true;

    /**
     * Numbers are autoboxed to Integer, so for example pitch 5 is stored as Integer 5 rather than
     * as a String.
     */
    public UpdateSwitchParams() {
        params.put("toneColor", 0);
        params.put("style", "interaction-oral");
        params.put("pitch", 5);
        params.put("speed", 5);
        params.put("audioFormat", 0);
        params.put("language", "zh");
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public Boolean getBatch() {
        return batch;
    }

    public void setBatch(Boolean batch) {
        this.batch = batch;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
