// Stand-in for the maker's analytics SDK (v2) HiAnalytics: records and uploads events. The analytics
// service is not present, so events are dropped.
package com.huawei.hianalytics.v2;

public class HiAnalytics {
    public static void onEvent(int p0, String p1, java.util.LinkedHashMap<String, String> p2) {
    }

    public static void onReport() {
    }
}
