// Stand-in for the maker's analytics SDK class com.huawei.hianalytics.process.HiAnalyticsInstance:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hianalytics.process;

public class HiAnalyticsInstance {
    public void onEvent(int p0, String p1, java.util.LinkedHashMap p2) {
    }

    public void onReport(int p0) {
    }

    public void setAppid(String p0) {
    }

    public void onStreamEvent(int p0, String p1, java.util.LinkedHashMap p2) {
    }

    public static class Builder {
    }
}
