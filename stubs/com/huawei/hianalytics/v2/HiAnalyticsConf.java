// Stand-in for the maker's analytics SDK class com.huawei.hianalytics.v2.HiAnalyticsConf:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hianalytics.v2;

public class HiAnalyticsConf {
    public static class Builder {
    }
}
