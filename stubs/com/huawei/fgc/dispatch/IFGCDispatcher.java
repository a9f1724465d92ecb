// Stand-in for the maker's FGC SDK class com.huawei.fgc.dispatch.IFGCDispatcher:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fgc.dispatch;

public class IFGCDispatcher {
    public static interface OnManualState {
        void onManualState(android.content.Intent p0);
    }
}
