// Stand-in for the maker's health kit class com.huawei.hihealthkit.util.CheckAppUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hihealthkit.util;

public class CheckAppUtil {
    public static <R> R getCheckTarget() {
        return null;
    }

    public static boolean isAppValid(android.content.Context p0, Object p1) {
        return false;
    }
}
