/*
 * Holds a type string and a Gson JsonObject action. The getter returns the stored reference
 * itself, so edits to it change this instance.
 */
package com.huawei.vassistant.phonebase.bean.help;

import com.google.gson.JsonObject;

/**
 * ClickAction
 *
 */
public class ClickAction {

    public String type;
    public JsonObject action;

    public JsonObject getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public void setAction(JsonObject action) {
        this.action = action;
    }

    public void setType(String type) {
        this.type = type;
    }
}
