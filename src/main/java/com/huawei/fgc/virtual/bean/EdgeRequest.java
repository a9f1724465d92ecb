package com.huawei.fgc.virtual.bean;

import com.google.gson.JsonObject;

/**
 * Body of the engine's full-through cloud call: the confirmation parameters travel as inputParameter.
 */
public class EdgeRequest {
    private JsonObject inputParameter;

    public JsonObject getInputParameter() {
        return inputParameter;
    }

    public EdgeRequest setInputParameter(JsonObject inputParameter) {
        this.inputParameter = inputParameter;
        return this;
    }
}
