// Stand-in for the maker's HiAI platform SDK class com.huawei.hiai.pdk.utils.GsonUtil: one shared gson.
package com.huawei.hiai.pdk.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
