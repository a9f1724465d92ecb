// Stand-in for the maker's intelligent data service SDK class com.huawei.ids.pdk.util.EnvironmentUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ids.pdk.util;

public class EnvironmentUtil {
    public static <R> R getIdsContext() {
        return null;
    }
}
