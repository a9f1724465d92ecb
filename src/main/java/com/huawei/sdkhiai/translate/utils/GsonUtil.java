/*
 * Holds two shared Gson instances built once when the class loads. getGson handles every field.
 * getExposeGson reads and writes only fields marked @Expose. Gson instances are thread-safe, so
 * both can be shared freely.
 */
package com.huawei.sdkhiai.translate.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * gson util.
 */
public class GsonUtil {

    private static Gson sGson;

    private static Gson sExposeGson;

    static {
        sGson = new Gson();
        sExposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    private GsonUtil() {
    }

    /**
     * get expose gson.
     *
     * @return Gson
     */
    public static Gson getExposeGson() {
        return sExposeGson;
    }

    /**
     * get gson.
     *
     * @return Gson
     */
    public static Gson getGson() {
        return sGson;
    }
}
