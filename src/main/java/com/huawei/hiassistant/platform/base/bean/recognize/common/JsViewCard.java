package com.huawei.hiassistant.platform.base.bean.recognize.common;

import org.json.JSONObject;

/**
 * JS卡片指令内容
 */
public class JsViewCard {
    private String templateType;
    private JSONObject cardParams;

    public String getTemplateType() {
        return templateType;
    }

    public JSONObject getCardParams() {
        return cardParams;
    }
}
