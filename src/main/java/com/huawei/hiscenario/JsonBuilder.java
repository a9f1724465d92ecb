package com.huawei.hiscenario;

import com.google.gson.JsonObject;

/**
 * Starts a JSON object with its first string property.
 */
public final class JsonBuilder {
    private JsonBuilder() {
    }

    public static JsonObject create(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    public static JsonObject newObject(String key, String value) {
        return create(key, value);
    }

    public static JsonObject build(String key, String value) {
        return create(key, value);
    }
}
