package com.huawei.hiscenario.common.dialog.bean;

import com.google.gson.JsonObject;

/**
 * One entry of a title parameter list, e.g. an app picked in the app dialog:
 * {"text": appName, "id": {"pkg": packageName}}.
 */
public class TitleParamsBean {
    private String text;

    private JsonObject id;

    public String getText() {
        return text;
    }

    public JsonObject getId() {
        return id;
    }
}
