/*
 * Payload that carries search card parameters as an unparsed Gson JsonObject together with a
 * template type string. Nothing here reads or checks the JSON, so any link between cardParams and
 * templateType is up to the code that consumes them.
 */
package com.huawei.vassistant.commonservice.bean.search.payload;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class SearchResult extends Payload {
    private JsonObject cardParams;

    private String templateType;

    public JsonObject getCardParams() {
        return cardParams;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setCardParams(JsonObject cardParams) {
        this.cardParams = cardParams;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }
}
