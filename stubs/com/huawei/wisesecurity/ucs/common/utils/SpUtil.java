// Stand-in for the maker's security (wisesecurity) SDK class com.huawei.wisesecurity.ucs.common.utils.SpUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.wisesecurity.ucs.common.utils;

public class SpUtil {
    public static void g(String p0, String p1, android.content.Context p2) {
    }

    public static String d(String p0, String p1, android.content.Context p2) {
        return "";
    }
}
