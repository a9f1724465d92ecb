package com.huawei.hiscenario;

import com.google.gson.JsonObject;

/**
 * Builds small JSON objects.
 */
public final class JsonObjectHelper {
    private JsonObjectHelper() {
    }

    /**
     * A new object holding the one property name: value.
     */
    public static JsonObject withProperty(String name, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(name, value);
        return object;
    }
}
