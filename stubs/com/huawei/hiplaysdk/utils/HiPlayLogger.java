// Stand-in for the maker's HiPlay SDK class com.huawei.hiplaysdk.utils.HiPlayLogger:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiplaysdk.utils;

public class HiPlayLogger {
    public static void info(String p0, String p1) {
    }

    public static void error(String p0, String p1) {
    }

    public static void w(String p0, String p1) {
    }

    public static void d(String p0, String p1) {
    }
}
