// Stand-in for the maker's RView SDK class com.huawei.rview.RViewManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.rview;

public class RViewManager {
    public static <R> R getInstance() {
        return null;
    }

    public void updateCache(android.content.Context p0, java.util.List<com.huawei.rview.RView> p1, Object p2) {
    }

    public <R> R apply(android.content.Context p0, com.huawei.rview.RView p1) {
        return null;
    }

    public void destroy(android.content.Context p0) {
    }

    public <R> R obtain(Object p0) {
        return null;
    }
}
