// Stand-in for the maker's intelligent data service SDK class com.huawei.ids.pdk.util.IdsLog:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ids.pdk.util;

public class IdsLog {
    public static void d(String p0, String p1) {
    }

    public static void e(String p0, String p1) {
    }
}
