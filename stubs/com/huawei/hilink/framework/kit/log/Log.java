// Stand-in for the maker's HiLink SDK class com.huawei.hilink.framework.kit.log.Log:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hilink.framework.kit.log;

public class Log {
    public static void c(boolean p0, String p1, String p2) {
    }

    public static void c(boolean p0, String p1, String p2, int p3) {
    }

    public static void d(boolean p0, String p1, String p2) {
    }

    public static void error(boolean p0, String p1, String p2) {
    }

    public static void info(boolean p0, String p1, String p2) {
    }

    public static void info(boolean p0, String p1, String p2, int p3) {
    }

    public static void warn(boolean p0, String p1, String p2) {
    }

    public static void debug(boolean p0, String p1, String p2) {
    }

    public static void error(String p0, String p1) {
    }

    public static void warn(boolean p0, String p1) {
    }

    public static void info(boolean p0, String p1, String p2, int p3, String p4, String p5) {
    }

    public static void debug(boolean p0, String p1, String p2, int p3, String p4, String p5) {
    }

    public static void info(boolean p0, String p1, String p2, String p3) {
    }

    public static void info(boolean p0, String p1, String p2, java.lang.Integer p3) {
    }

    public static void warn(boolean p0, String p1, String p2, String p3) {
    }

    public static void info(boolean p0, String p1, String p2, int p3, String p4, int p5) {
    }

    public static void info(boolean p0, String p1, String p2, long p3) {
    }

    public static void print(String p0, String p1) {
    }

    public static void error(boolean p0, String p1, String p2, int p3) {
    }

    public static void debug(boolean p0, String p1, String p2, String p3) {
    }
}
