// Stand-in for the maker's HiPlay SDK class com.huawei.hiplaysdk.utils.HiPlayReportUtils:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiplaysdk.utils;

public class HiPlayReportUtils {
    public static void report(String p0, int p1, String p2, int p3) {
    }
}
