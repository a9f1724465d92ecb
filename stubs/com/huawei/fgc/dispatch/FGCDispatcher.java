// Stand-in for the maker's FGC SDK class com.huawei.fgc.dispatch.FGCDispatcher:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fgc.dispatch;

public class FGCDispatcher {
    public static com.huawei.fgc.dispatch.FGCDispatcher getInstance() {
        return new FGCDispatcher();
    }

    public static void removeManualState(Object p0) {
    }

    public static void addManualState(Object p0) {
    }
}
