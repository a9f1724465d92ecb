package com.huawei.hiscenario.common.push;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * Helpers for the push messages the scenario cloud sends to the engine.
 */
public final class PushUtil {
    private static final String EXPIRE_TIME = "expireTime";

    private PushUtil() {
    }

    /**
     * A message whose expireTime (milliseconds) has passed is not handed on; a message without one,
     * or that is no JSON object, never expires.
     */
    public static boolean isMsgExpire(String message) {
        try {
            JsonElement element = JsonParser.parseString(message);
            if (!element.isJsonObject()) {
                return false;
            }
            JsonObject object = element.getAsJsonObject();
            return object.has(EXPIRE_TIME) && object.get(EXPIRE_TIME).getAsLong() < System.currentTimeMillis();
        } catch (JsonSyntaxException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            return false;
        }
    }
}
