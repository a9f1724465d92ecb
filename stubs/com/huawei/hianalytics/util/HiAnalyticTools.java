// Stand-in for the maker's analytics SDK HiAnalyticTools: turns on the SDK's own logging. The
// analytics SDK is not present, so there is no SDK log to turn on.
package com.huawei.hianalytics.util;

public class HiAnalyticTools {
    public static void enableLog(android.content.Context p0) {
    }

    public static void enableLog(android.content.Context p0, int p1) {
    }
}
