/*
 * Three JSON kinds, object, array and error, each carrying a fixed integer code (0, 1 or 2) that
 * getJsonTypeValue returns.
 */
package com.huawei.wisescenario.fullhouse.util;

public enum JsonParser$JsonType {
    JSON_TYPE_OBJECT(0),
    JSON_TYPE_ARRAY(1),
    JSON_TYPE_ERROR(2);
    
    public final int mJsonTypeValue;

    JsonParser$JsonType(int n) {
        this.mJsonTypeValue = n;
    }

    public int getJsonTypeValue() {
        return this.mJsonTypeValue;
    }
}
