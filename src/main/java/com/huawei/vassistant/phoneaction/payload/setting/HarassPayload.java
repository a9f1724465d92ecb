/*
 * Holds a settings payload: an intent name, given at construction, and a list of Setting.Response
 * entries that callers fill or replace.
 */
package com.huawei.vassistant.phoneaction.payload.setting;

import com.huawei.vassistant.commonservice.bean.setting.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * 骚扰拦截开通负载
 *
 */
public class HarassPayload {
    /**
     * Starts empty with capacity 1, so one response can be added without the backing array
     * growing. setResponses replaces the list by reference.
     */
    private List<Setting.Response> responses = new ArrayList<>(1);
    private String intentName;

    /**
     * The only constructor, so every instance gets an intent name at creation, though that name
     * may still be null.
     */
    public HarassPayload(String intentName) {
        this.intentName = intentName;
    }

    public String getIntentName() {
        return intentName;
    }

    public List<Setting.Response> getResponses() {
        return responses;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setResponses(List<Setting.Response> responses) {
        this.responses = responses;
    }
}
