/*
 * Payload that carries a further batch of results as an unparsed Gson JsonObject, together with
 * the start index it belongs at. Nothing here parses the data, so data is null and startIndex is 0
 * until set.
 */
package com.huawei.vassistant.commonservice.bean.search.payload;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class MoreResult extends Payload {
    private JsonObject data;

    private int startIndex;

    public JsonObject getData() {
        return data;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
