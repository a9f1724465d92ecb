// Stand-in for the maker's analytics SDK class com.huawei.hianalytics.process.HiAnalyticsManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hianalytics.process;

public class HiAnalyticsManager {
    public static void setCustomPkgName(String p0) {
    }

    public static void setCacheSize(int p0) {
    }

    public static com.huawei.hianalytics.process.HiAnalyticsInstance getInstanceByTag(String p0) {
        return null;
    }
}
