/*
 * Wraps a Gson JsonObject as the base for recognition payloads. getIsFinal reads an "isFinal" flag
 * from that object. The nested PayloadSerialize lets Gson write any Payload as the wrapped object
 * itself, by printing it to a string and parsing it back into a new tree. merge returns the
 * receiver and ignores its argument.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.payload;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.lang.reflect.Type;

public class Payload {
    private static final String TAG = "Payload";

    /**
     * Starts as an empty object, so getIsFinal returns false before any setJsonObject call. If
     * setJsonObject(null) is called, the serializer returns null but getIsFinal throws.
     */
    private JsonObject jsonObject = new JsonObject();

    public Payload merge(Payload payload) {
        return this;
    }

    /**
     * 是否是最终结果
     *
     * @return boolean
     */
    public Boolean getIsFinal() {
        if (jsonObject.has("isFinal")) {
            JsonElement jsonElement = jsonObject.get("isFinal");
            // Only a real JSON boolean counts: a string "true" or the number 1 falls through to
            // false.
            if (jsonElement.isJsonPrimitive() && jsonElement.getAsJsonPrimitive().isBoolean()) {
                return jsonElement.getAsBoolean();
            }
        }
        return false;
    }

    public JsonObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public static final class PayloadSerialize implements JsonSerializer<Payload> {
        private static final String TAG = "PayloadSerialize";

        @Override
        public JsonElement serialize(Payload src, Type typeOfSrc, JsonSerializationContext context) {
            KitLog.debug(TAG, "serialize");
            if (src == null || src.getJsonObject() == null) {
                return null;
            }
            try {
                // Reparsing the string form builds a new tree, so the output is not the payload's
                // own JsonObject instance.
                return new JsonParser().parse(src.getJsonObject().toString());
            } catch (JsonSyntaxException e) {
                KitLog.error(TAG,"serialize error");
            }

            return null;
        }
    }
}
