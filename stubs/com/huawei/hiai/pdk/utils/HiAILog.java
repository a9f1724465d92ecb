// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.utils.HiAILog:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.utils;

public class HiAILog {
    public static void i(String p0, String p1) {
    }

    public static void w(String p0, String p1) {
    }

    public static void e(String p0, String p1) {
    }

    public static void d(String p0, String p1) {
    }
}
