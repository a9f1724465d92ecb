package com.huawei.vassistant.simultaneous.dao;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 同传翻译条目列表与json字符串的转换
 */
public class ListConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public String listToString(List<SingleItem> items) {
        return items == null ? null : GSON.toJson(items);
    }

    @TypeConverter
    public List<SingleItem> stringToList(String json) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, new TypeToken<List<SingleItem>>() {}.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
