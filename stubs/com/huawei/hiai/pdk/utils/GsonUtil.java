// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.utils.GsonUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.utils;

public class GsonUtil {
    public static com.google.gson.Gson getGson() {
        return null;
    }
}
