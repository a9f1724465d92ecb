// Stand-in for the maker's analytics SDK class com.huawei.hianalytics.process.HiAnalyticsManager:
// the service is not available here; it only keeps the instances made in this process.
package com.huawei.hianalytics.process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HiAnalyticsManager {
    static final Map<String, HiAnalyticsInstance> INSTANCES = new ConcurrentHashMap<>();

    public static void setCustomPkgName(String p0) {
    }

    public static void setCacheSize(int p0) {
    }

    public static com.huawei.hianalytics.process.HiAnalyticsInstance getInstanceByTag(String p0) {
        return p0 == null ? null : INSTANCES.get(p0);
    }
}
