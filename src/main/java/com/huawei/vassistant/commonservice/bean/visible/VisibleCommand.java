/*
 * Pairs call parameters, held as a Gson JsonObject, with a JsonArray of responses. Both stay null
 * until set, and each is stored and returned as the instance passed in.
 */
package com.huawei.vassistant.commonservice.bean.visible;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class VisibleCommand {
    private JsonObject callParams;
    private JsonArray responses;

    public JsonObject getCallParams() {
        return this.callParams;
    }

    public JsonArray getResponses() {
        return this.responses;
    }

    public void setCallParams(JsonObject callParams) {
        this.callParams = callParams;
    }

    public void setResponses(JsonArray responses) {
        this.responses = responses;
    }
}
