// Stand-in for the maker's search service SDK class com.huawei.nb.searchmanager.utils.logger.DSLog:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.nb.searchmanager.utils.logger;

public class DSLog {
    public static void init(String p0, int p1) {
    }

    public static void et(String p0, String p1) {
    }

    public static void it(String p0, String p1) {
    }

    public static void et(String p0, String p1, String p2) {
    }

    public static void i(String p0, String p1) {
    }
}
