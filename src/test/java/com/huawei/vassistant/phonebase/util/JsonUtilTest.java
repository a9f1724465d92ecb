package com.huawei.vassistant.phonebase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/**
 * Fields that hold something other than the type asked for (a word, a JSON null, an object) read
 * as the documented default instead of throwing.
 */
public class JsonUtilTest {
    @Test
    public void fieldsOfAnotherKindReadAsDefaults() {
        JsonObject json = JsonParser.parseString(
            "{\"word\":\"twelve\",\"none\":null,\"object\":{\"a\":1}}").getAsJsonObject();

        assertEquals(0, JsonUtil.getInt(json, "word"));
        assertEquals(0, JsonUtil.getInt(json, "none"));
        assertEquals(0, JsonUtil.getInt(json, "object"));
        assertEquals(0L, JsonUtil.getLong(json, "word"));
        assertEquals(0L, JsonUtil.getLong(json, "none"));
        assertEquals(0L, JsonUtil.getLong(json, "object"));
        assertFalse(JsonUtil.getBoolean(json, "none"));
        assertEquals("", JsonUtil.getString(json, "none"));
        assertEquals("", JsonUtil.getString(json, "object"));
    }
}
