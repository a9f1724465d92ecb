package com.huawei.vassistant.memory.databean.payload;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a new-memory operation: the value to remember and its sub-key.
 */
public class OperateNewMemory {
    @SerializedName("subKey")
    private String subKey;

    @SerializedName("value")
    private String value;

    public String getSubKey() {
        return subKey;
    }

    public String getValue() {
        return value;
    }
}
