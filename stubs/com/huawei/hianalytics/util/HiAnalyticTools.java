// Stand-in for the maker's analytics SDK class com.huawei.hianalytics.util.HiAnalyticTools:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hianalytics.util;

public class HiAnalyticTools {
    public static void enableLog(android.content.Context p0) {
    }

    public static void enableLog(android.content.Context p0, int p1) {
    }
}
