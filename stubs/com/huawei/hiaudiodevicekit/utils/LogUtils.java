// Stand-in for the maker's audio device kit class com.huawei.hiaudiodevicekit.utils.LogUtils:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiaudiodevicekit.utils;

public class LogUtils {
    public static void debug(String p0, String p1) {
    }

    public static void warn(String p0, String p1) {
    }

    public static void error(String p0, String p1) {
    }

    public static void info(String p0, String p1) {
    }
}
