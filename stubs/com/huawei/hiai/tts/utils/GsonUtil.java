// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.tts.utils.GsonUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.tts.utils;

public class GsonUtil {
    public static <R> R fromJson(String p0, java.lang.Class p1) {
        return null;
    }

    public static <R> R toJson(java.util.List p0) {
        return null;
    }

    public static <R> R toJson(Object p0) {
        return null;
    }
}
