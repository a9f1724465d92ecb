package com.huawei.vassistant.commonbean.common;

import com.google.gson.JsonObject;

/**
 * Description: 点击事件, its type (e.g. "DEEPLINK", "COMMAND") and the action JSON parsed by type.
 */
public class ClickAction {
    private String type;

    private JsonObject action;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JsonObject getAction() {
        return action;
    }

    public void setAction(JsonObject action) {
        this.action = action;
    }
}
