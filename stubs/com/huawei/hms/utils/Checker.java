// Stand-in for the maker's HMS SDK class com.huawei.hms.utils.Checker:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hms.utils;

public class Checker {
    public static void assertNonNull(android.content.Context p0) {
    }
}
