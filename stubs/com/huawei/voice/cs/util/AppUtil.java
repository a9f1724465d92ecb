// Stand-in for the maker's voice component SDK class com.huawei.voice.cs.util.AppUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.voice.cs.util;

public class AppUtil {
    public static <R> R isTv(android.content.Context p0) {
        return null;
    }
}
