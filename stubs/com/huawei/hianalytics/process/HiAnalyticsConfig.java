// Stand-in for the maker's analytics SDK class com.huawei.hianalytics.process.HiAnalyticsConfig:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hianalytics.process;

public class HiAnalyticsConfig {
    public static class Builder {
    }
}
