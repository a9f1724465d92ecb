// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.tts.utils.TLog:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.tts.utils;

public class TLog {
    public static void i(String p0, String p1) {
    }

    public static void e(String p0, String p1) {
    }

    public static void d(String p0, String p1) {
    }

    public static void w(String p0, String p1) {
    }
}
