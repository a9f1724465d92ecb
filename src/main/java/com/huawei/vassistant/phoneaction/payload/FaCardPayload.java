/*
 * Holds a source tag string and an org.json JSONObject of execution parameters. Unlike the payload
 * beans, it does not extend Payload, and the getter returns the same JSONObject instance the
 * setter stored.
 */
package com.huawei.vassistant.phoneaction.payload;

import org.json.JSONObject;

/**
 * FaCardPayload
 *
 */
public class FaCardPayload {
    private String dataFrom;
    private JSONObject executeParam;

    public String getDataFrom() {
        return dataFrom;
    }

    public JSONObject getExecuteParam() {
        return executeParam;
    }

    public void setDataFrom(String dataFrom) {
        this.dataFrom = dataFrom;
    }

    public void setExecuteParam(JSONObject executeParam) {
        this.executeParam = executeParam;
    }
}
