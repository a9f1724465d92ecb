// Stand-in for the maker's FGC SDK class com.huawei.fgc.util.c:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fgc.util;

public class c {
    public static void b(String p0, String p1) {
    }

    public static void c(String p0, String p1) {
    }

    public static void a(String p0, String p1) {
    }
}
