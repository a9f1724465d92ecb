// Stand-in for the maker's analytics SDK class com.huawei.hianalytics.v2.HiAnalytics:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hianalytics.v2;

public class HiAnalytics {
    public static void onEvent(int p0, String p1, java.util.LinkedHashMap p2) {
    }

    public static void onReport() {
    }
}
