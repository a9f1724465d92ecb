// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.AbilityLogger:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class AbilityLogger {
    public static void warn(String p0, String p1) {
    }

    public static void info(String p0, String p1) {
    }

    public static void error(String p0, String p1) {
    }

    public static void e(String p0, String p1) {
    }

    public static void i(String p0, String p1) {
    }

    public static void debug(String p0, String p1) {
    }

    public static void w(String p0, String p1) {
    }

    public static String joinStrings(String p0, String p1) {
        return "";
    }

    public static <R> R getSpValue(android.content.Context p0, String p1, String p2, String p3) {
        return null;
    }
}
